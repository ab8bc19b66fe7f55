/*
 * Gathers client-wide services: running work later on the UI thread, orientation and scale, client
 * identity, session and reload handling, popup confirmation, page replay data, parser choice and
 * performance data. It also exposes two pieces of state that callers set and query: a block on
 * closing the server session and a flag for the last client error response.
 */
package org.daltenia.client.context;

public interface ICCStaticContext {

	public void invokeLater(Runnable runnable);

	public void invokeMuchLater(Runnable runnable);

	public String getComponentOrientationAsString();

	public String getScaleAsString();

	public boolean isLeftToRight();

	public void overrideBlockedTemporarilyBegin();

	public void overrideBlockedTemporarilyEnd();

	public String getClientId();

	public String getClientType();

	public String getClientJavaType();

	public String getJsessionidname();

	public boolean checkIfToReloadOnSessionTimeout();

	public boolean confirmMessageInPopup(String text, Object mainComponent);

	public byte[] getPageReplayByteContent(String url);

	public String getPageReplayNextResponse(String url);

	public boolean isRunningInTouchMode();

	public String getPreferredSAXParserFactoryClassName();

	public void blockClosingOfServerSession();

	public boolean checkIfClosingOfServerSessionIsBlocked();

	public String peekClientPerformanceData();

	public void setLastResponeWasClientErrorResponse(boolean value);

	public boolean getLastResponeWasClientErrorResponse();
}
