/*
 * Adds progress reporting as a current value against a maximum.
 */
package org.daltenia.client.context;

public interface IMessageOutputWithProgress extends IMessageOutput {

	public void setMaxProgress(long max);

	public void setCurrentProgress(long current);

}
