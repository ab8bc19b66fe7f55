/*
 * Receives user messages, flagged as errors or not, and log text.
 */
package org.daltenia.client.context;

public interface IMessageOutput {

	public void outputMessage(String message, boolean isError);

	public void outputLog(String log);
}
