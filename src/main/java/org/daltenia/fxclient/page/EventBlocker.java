package org.daltenia.fxclient.page;

import java.util.Date;

import org.daltenia.client.util.log.CLog;

/**
 * Keeps the blocking status of the client's event processing.
 */
public class EventBlocker {
	static EventBlocker s_instance;

	public static EventBlocker createInstance() {
		return getInstance();
	}

	/**
	 * Created on the first call and reused afterwards; createInstance returns this same object.
	 */
	public static EventBlocker getInstance() {
		if (s_instance == null) {
			s_instance = new EventBlocker();
		}
		return s_instance;
	}

	// counter of switch-off requests
	static int s_switchedOffCounter = 0;
	public static void switchOffBlocking(String comment) {
		CLog.L.log(CLog.LL_INF, "Event blocking is switched off: " + comment);
		s_switchedOffCounter++;		
		CLog.L.log(CLog.LL_INF, "Switched off counter          : " + s_switchedOffCounter);
	}
	public static void switchOnBlocking(String comment) {
		CLog.L.log(CLog.LL_INF, "Event blocking is switched on: " + comment);
		// Nothing keeps the counter at zero or above, so a switch-on without a matching switch-off
		// makes it negative.
		s_switchedOffCounter--;
		CLog.L.log(CLog.LL_INF, "Switched off counter         : " + s_switchedOffCounter);
	}

	// intentionally empty
	public void consumeQueuedEvents() {
	}

	// the event blocker has status BLOCKED when a request is given to the server. This is
	// released as soon as the responses coming back have been processed.
	boolean m_blockedTemporarilyOverridden = false;
	boolean m_blocked = false;
	/**
	 * In milliseconds. Blocking at time 1000 stores a block time stamp of 1050.
	 */
	static long TOLERANCE = 50;
	static long TOLERANCE_ADDMOUSE = 200;
	long m_releaseTimeStamp = 0l;
	long m_blockTimeStamp = 0l;

	public void block() {
		// A second block() while already blocked keeps the first block time stamp.
		if (m_blocked == true) {
			return;
		}
		CLog.L.log(CLog.LL_INF, "Event queue: >>> BLOCK");
		m_blocked = true;
		// block time stamp is set TOLERANCE ms in the future
		m_blockTimeStamp = new Date().getTime() + TOLERANCE;
	}

	public void release() {
		// Releasing while not blocked leaves the previous release time stamp as it is.
		if (m_blocked == false) {
			return;
		}
		CLog.L.log(CLog.LL_INF, "Event queue: >>> RELEASE");
		m_releaseTimeStamp = new Date().getTime();
		CLog.L.log(CLog.LL_INF, "Event queue: >>> setting new releaseTimeStamp = " + m_releaseTimeStamp);
		m_blocked = false;
	}

	//
	// override is started
	//
	public void overrideBlockedTemporarilyBegin() {
		m_blockedTemporarilyOverridden = true;
	}

	//
	// override is ended
	//
	public void overrideBlockedTemporarilyEnd() {
		m_blockedTemporarilyOverridden = false;
	}

}
