package org.daltenia.client.asynch;

/**
 * Encapsulates interface for objects that shall react on heartbeat
 */
public interface IHeartbeatListener {

	/**
	 * Called on every timer pass, roughly every 20 ms, on the timer thread.
	 */
	public void reactOnHeartbeat();

	/**
	 * Called after a clock jump; delta is the shift in milliseconds.
	 */
	public void reactOnReset(long delta);
}
