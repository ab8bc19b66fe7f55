/*
 * A single instance, created when the class is first loaded, runs a daemon thread that wakes every
 * TIMERSLEEPDURATION ms. On each pass the thread first shifts stored times by any large clock
 * jump. It then hands due scheduled runnables to CCStaticContext.invokeLater and calls the
 * heartbeat listeners. Next it publishes one no-activity message per newly elapsed idle second,
 * and a heartbeat-second message once at least 1000 ms have passed. m_syncher guards the listener
 * set, m_toInvoke is locked on itself, and destroy sets the flag that the loop checks at the start
 * of each pass.
 */
package org.daltenia.client.asynch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.util.log.CLog;

/**
 * Central timer of the client: creates timer messages (no-activity and
 * heartbeat-second messages) that are published by the message bus, notifies
 * heartbeat listeners and invokes runnables that are scheduled for a certain
 * point of time.
 */
public class ClientMessageGenerator implements IMessageBusConstants {
	/**
	 * Sleep per timer pass, in milliseconds; it is also subtracted from a detected clock jump
	 * before compensating.
	 */
	static int TIMERSLEEPDURATION = 20;

	static ClientMessageGenerator s_instance;

	static {
		// Runs on class load, so getInstance returns a started instance from first use until
		// destroy is called.
		initialize();
	}

	public static ClientMessageGenerator getInstance() {
		return s_instance;
	}

	// synchronization object
	final Object m_syncher = new Object();

	// information of user activity
	Date m_lastActivity = new Date();
	/**
	 * Set only by updateLastActivity and never reset here, so no-activity messages start only
	 * after the first recorded activity.
	 */
	boolean m_lastActivityWasChanged = false;

	// information on dalteniaHeartbeatSecond
	Date m_lastSecondTimer = new Date();

	// information on no-activity messages
	long m_lastNoActivityInSeconds = 0;

	// timer thread
	MyTimer m_timer = new MyTimer();
	/**
	 * Read by the loop at the top of each pass; after destroy the thread exits within about one
	 * sleep.
	 */
	boolean m_stopTimer = false;

	// event bridge
	ClientMessageGeneratorEventBridge m_eventBridge;

	// heartbeat listener
	Set<IHeartbeatListener> m_heartbeatListeners = new HashSet<IHeartbeatListener>();
	
	// list of runnables to be invoked in the future...
	class InvokeInfo 
	{
		Runnable i_runnable;
		long i_at;
	}
	/**
	 * Guarded by locking the list itself, not m_syncher.
	 */
	List<InvokeInfo> m_toInvoke = new ArrayList<>();

	/**
	 * constructor
	 */
	public ClientMessageGenerator() {
		// Failures are logged rather than thrown, so the constructor always returns an instance.
		try {
			m_eventBridge = new ClientMessageGeneratorEventBridge(this);
			startTimerThread();
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_ERR, "Client message generator (part of asynch messages bus) couls not be started", t);
		}
	}

	private void startTimerThread() {
		CLog.L.log(CLog.LL_INF, "Central thread for creating timer, starting...");
		Thread t = new Thread(m_timer);
		t.setDaemon(true);
		t.start();
	}

	public static void initialize() {
		if (s_instance == null) {
			s_instance = new ClientMessageGenerator();
		}
		// A repeated call starts a new thread running the same MyTimer object, but only after its
		// loop has set i_isRunning to false.
		try {
			if (!s_instance.m_timer.i_isRunning) {
				CLog.L.log(CLog.LL_INF, "Timer thread is not running - it is restarted as consequence");
				s_instance.startTimerThread();
			}
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_ERR, "Problems whene initializing ClientMessageGenerator", t);
		}
	}

	/**
	 * Clears s_instance, so getInstance returns null until initialize runs again; the old thread
	 * stops on its next pass via its own instance's flag.
	 */
	public static void destroy() {
		try {
			s_instance.m_stopTimer = true;
			s_instance.m_eventBridge.destroy();
			s_instance.m_eventBridge = null;
			s_instance = null;
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problems whene destroying ClientMessageGenerator", t);
		}
	}

	public Date getLastActivity() {
		return m_lastActivity;
	}

	public void addHeartbeatListener(IHeartbeatListener listener) {
		synchronized (m_syncher) {
			m_heartbeatListeners.add(listener);
		}
	}

	public void removeHeartbeatListener(IHeartbeatListener listener) {
		synchronized (m_syncher) {
			m_heartbeatListeners.remove(listener);
		}
	}

	/**
	 * Runs on the first pass where the current time is strictly after atDate, so a past date fires
	 * about one sleep later.
	 */
	public void invokeRunnableAt(Runnable runnable, Date atDate)
	{
		InvokeInfo ii = new InvokeInfo();
		ii.i_runnable = runnable;
		ii.i_at = atDate.getTime();
		synchronized (m_toInvoke) {
			m_toInvoke.add(ii);
		}
	}
	
	public void updateLastActivity() {
		m_lastActivity = new Date();
		m_lastActivityWasChanged = true;
	}

	private void invokeHeartbeatListeners() {
		IHeartbeatListener[] listeners;
		synchronized (m_syncher) {
			// Listeners are copied under the lock and called outside it, so a listener can add or
			// remove listeners during its callback without breaking the iteration.
			listeners = new IHeartbeatListener[m_heartbeatListeners.size()];
			m_heartbeatListeners.toArray(listeners);
		}
		for (IHeartbeatListener listener : listeners) {
			try {
				listener.reactOnHeartbeat();
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_WAR, "Error in hearbeat listener: " + t.toString());
			}
		}
	}

	private void resetHeartbeatListeners(long delta) {
		CLog.L.log(CLog.LL_INF, "Major time shift was detected: " + delta);
		CLog.L.log(CLog.LL_INF, "Sending reset signal to all heartbeat listeners");

		IHeartbeatListener[] listeners;
		synchronized (m_syncher) {
			listeners = new IHeartbeatListener[m_heartbeatListeners.size()];
			m_heartbeatListeners.toArray(listeners);
		}
		for (IHeartbeatListener listener : listeners) {
			try {
				listener.reactOnReset(delta);
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_WAR, "Error in hearbeat listener: " + t.toString());
			}
		}
	}

	// inner class
	public class MyTimer implements Runnable {
		boolean i_isRunning = true;

		/**
		 * -1 means no pass has run yet, so the jump check is skipped on the first pass.
		 */
		long i_lastProcessing = -1;

		/**
		 * run
		 */
		public void run() {
			i_isRunning = true;
			CLog.L.log(CLog.LL_INF, "Central thread for creating timer events is started");

			while (true) {
				if (m_stopTimer) {
					i_isRunning = false;
					return;
				}
				try {
					Thread.currentThread();
					Thread.sleep(TIMERSLEEPDURATION);
					
					Date now = new Date();
					long nowLong = now.getTime();
					
					// check if too long time of processing
					if (i_lastProcessing > 0) {
						long differenceToLastProcessing = nowLong - i_lastProcessing;
						// Example: a forward jump of 60 s gives a difference of about 60020; minus
						// 20 gives 60000. That amount is added to m_lastSecondTimer and
						// m_lastActivity, so idle and heartbeat timing ignore the jump.
						if (differenceToLastProcessing < -10000 || differenceToLastProcessing > 30000) { // major time shift: compensate stored times
							differenceToLastProcessing -= TIMERSLEEPDURATION;

							m_lastSecondTimer = new Date(m_lastSecondTimer.getTime() + differenceToLastProcessing);
							m_lastActivity = new Date(m_lastActivity.getTime() + differenceToLastProcessing);
							// Keeps the stored idle count no higher than the idle time measured
							// after the shift, so later no-activity messages neither repeat nor
							// skip.
							m_lastNoActivityInSeconds = Math.min(m_lastNoActivityInSeconds, (nowLong - m_lastActivity.getTime()) / 1000);
							resetHeartbeatListeners(differenceToLastProcessing);
						}
					}
					i_lastProcessing = nowLong;

					synchronized (m_toInvoke) {
						// Iterates backwards so remove(i) does not shift entries not yet visited.
						for (int i=m_toInvoke.size()-1; i>=0; i--)
						{
							try
							{
								InvokeInfo ii = m_toInvoke.get(i);
								if (nowLong > ii.i_at)
								{
									m_toInvoke.remove(i);
									CCStaticContext.getInstance().invokeLater(ii.i_runnable);
								}
							} catch (Throwable t) {}
						}
					}
					
					invokeHeartbeatListeners();
					
					long noActivityInSeconds = (now.getTime() - m_lastActivity.getTime()) / 1000;
					// Example: with 3 idle seconds already reported and 6 now elapsed,
					// prefix+"4()", prefix+"5()" and prefix+"6()" are sent.
					if (m_lastActivityWasChanged && m_lastNoActivityInSeconds < noActivityInSeconds) {
						for (long i = m_lastNoActivityInSeconds + 1; i <= noActivityInSeconds; i++) {
							Message m = new Message(MSGCMD_NOACTIVITY_PREFIX + i + "()");
							MessageBusFactory.getInstance().sendMessage(m);
						}
					}
					// Stored on every pass, so after new activity the count falls back and
					// numbering restarts from 1.
					m_lastNoActivityInSeconds = noActivityInSeconds;
					
					// a second has passed, send HeartbeatSecond Event
					if (now.getTime() - m_lastSecondTimer.getTime() >= 1000) {
						Message m = new Message(MSGCMD_HEARTBEATSEC + "()");
						MessageBusFactory.getInstance().sendMessage(m);
						// Set to now rather than advanced by 1000, so at most one heartbeat is
						// sent per pass and missed seconds are not replayed.
						m_lastSecondTimer = now;
					}

				} catch (Throwable t) {
					CLog.L.log(CLog.LL_ERR, "Error in central timer", t);
					CLog.L.log(CLog.LL_INF, "Thread is continued - this is the central timer thread!");
					// Any exception in a pass schedules a replacement thread through invokeLater
					// and ends this one.
					CCStaticContext.getInstance().invokeLater(new Runnable() {
						public void run() {
							CLog.L.log(CLog.LL_INF, "Creating new timer thread");
							s_instance.startTimerThread();
						}
					});

					i_isRunning = false;
					return;
				}
			}
		}
	}

}
