/*
 * Gives request code the page URL, a reload and error display.
 */
package org.daltenia.client.context;

public interface ICommHttpRequestContext {

	public String getUrl();

	public void reloadCurrentURL();

	public void outputThrowable(Throwable t);
}
