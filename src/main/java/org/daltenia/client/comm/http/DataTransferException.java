/*
 * Checked exception for failed data transfers. Besides a message and cause, it carries whether a
 * reload is required and whether that reload should keep the session. Both flags start false and
 * change only together through setReloadRequired. Each constructor passes its arguments straight
 * to Exception.
 */
package org.daltenia.client.comm.http;

public class DataTransferException extends Exception {

	boolean m_reloadRequired = false;
	boolean m_reloadRequiredWithKeepingSession = false;
	
	/**
	 * constructor
	 * 
	 */
	public DataTransferException() {
		super();
	}
	
	/**
	 * constructor
	 * 
	 * @param message
	 */
	public DataTransferException(String message) {
		super(message);
	}
	
	/**
	 * constructor
	 * 
	 * @param cause
	 */
	public DataTransferException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * constructor
	 * 
	 * @param message
	 * @param cause
	 */
	public DataTransferException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public boolean isReloadRequired() {
		return m_reloadRequired;
	}
	
	public boolean getReloadRequiredWithKeepingSession() {
		return m_reloadRequiredWithKeepingSession;
	}
	
	public void setReloadRequired(boolean reloadRequired, boolean withKeepingSession) {
		m_reloadRequired = reloadRequired;
		m_reloadRequiredWithKeepingSession = withKeepingSession;
	}
}
