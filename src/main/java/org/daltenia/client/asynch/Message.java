/*
 * Splits a message string into a command and its parameters with ValueManager's method-name and
 * parameter decoding. A null string throws Error, so each instance holds decoded values. The
 * accessors return the stored fields themselves.
 */
package org.daltenia.client.asynch;

import org.daltenia.client.util.valuemgmt.ValueManager;

public class Message {
	String m_command;
	String[] m_parameters;

	public Message(String messageString) {
		if (messageString == null) throw new Error("Message must not be null.");
		m_command = ValueManager.decodeMethodName(messageString);
		m_parameters = ValueManager.decodeMethodParams(messageString);
	}
	
	/**
	 * returns the command
	 * 
	 */
	public String getCommand() {
		return m_command;
	}
	
	/**
	 * returns the parameters
	 * 
	 */
	public String[] getParameters() {
		return m_parameters;
	}
	
}
