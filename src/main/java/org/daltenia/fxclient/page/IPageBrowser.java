package org.daltenia.fxclient.page;

import org.daltenia.client.util.valuemgmt.CCDimension;

public interface IPageBrowser {

	/**
	 * Values for the messageType argument of outputMessage.
	 */
	public static int MT_ERROR = 1;
	public static int MT_INFO = 2;

	//
	// Interface controlling behavior of browser
	//
	public void outputMessage(String message, int messageType, int secondsToWait);

	public void outputMessage(String messageKey, int messageType);

	public void outputThrowable(Throwable t);

	public void blockInput();

	public void enableInput();

	//
	// Check if the same session is just being reloaded
	//
	public boolean checkIfJustReloadingSameSession();

	/**
	 * Loads the header URL, optionally only the required header elements.
	 */
	public void loadHeaderURL(boolean justLoadRequiredHeaderElements);

	/**
	 * Reloading header but also re-applying parameters from configuration dialog.
	 */
	public void reapplyClientParametersAndReloadHeaderURL(boolean forceReload);
	
	//
	// listener informed when the client is closing
	//
	public interface IClientCloseListener {
		/**
		 * Called when the client is closing.
		 */
		public void reactOnClosing();
	}

	/**
	 * To remove a listener, pass the same listener to deregisterClientCloseListener.
	 */
	public void registerClientCloseListener(IClientCloseListener listener);

	public void deregisterClientCloseListener(IClientCloseListener listener);

	public void closeClient();

	public void reloadCurrentURL();

	public void reloadCurrentURL(boolean force);
	
	public void reloadCurrentURLWithOKDialog();

	public void openClientConfigurationDialog();
	
	public void close();

	public void repaint();

	//
	// Size
	//
	public CCDimension getPageBrowserSize();
}
