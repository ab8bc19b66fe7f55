/*
 * Links this page to the client's close cycle in both directions. createComponent registers the
 * element as a close listener with the page browser, and destroyElement deregisters it. When the
 * client closes, reactOnClosing sends an "invoke" action for this element to the server. When the
 * server sets a non-null close trigger, applyComponentData closes the client, either at once or
 * after the configured delay via CCFxUtil.invokeWithDelay.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.page.IPageBrowser;

/**
* Element return the information "closing" to server when client is closed
* 
*/
public class CLIENTCLOSERElement extends PageElement implements IPageBrowser.IClientCloseListener {

	String m_closeclienttrigger;
	public void setCloseclienttrigger( String value) {
		m_closeclienttrigger = value;
		m_changeCloseclienttrigger = true;
	}
	public String getCloseclienttrigger() {
		return m_closeclienttrigger;
	}
	
	int m_closeclientdelay = 0;
	public void setCloseclientdelay( String value) {
		// An undecodable value becomes 0, which means the client closes at once.
		m_closeclientdelay = ValueManager.decodeInt( value, 0);
	}
	public String getCloseclientdelay() {
		return "" + m_closeclientdelay;
	}
	
	boolean m_changeCloseclienttrigger = false;
	
	@Override
	public void createComponent() {
		IPageBrowser pageBrowser = getPage().getPageBrowser();
		pageBrowser.registerClientCloseListener(this);
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if ( m_changeCloseclienttrigger ) {
			m_changeCloseclienttrigger = false;
			// A null trigger only clears the flag and closes nothing.
			if ( m_closeclienttrigger != null ) 
				closeClient();
		}
	}
	
	@Override
	public void destroyElement() {
		getPage().getPageBrowser().deregisterClientCloseListener(this);
		super.destroyElement();
	}

	@Override
	public CC_Control getComponent() {
		return null;
	}

	public void reactOnClosing() {
		// The action is named by the element id plus ".action" and is queued through
		// callServerWhenPossible.
		getPage().callServerWhenPossible(this, getId() + ".action" , "invoke" , null);
	}
	
	private void closeClient() {
		if ( m_closeclientdelay <= 0 )
			closeClientExecute();
		else {
			CCFxUtil.invokeWithDelay(new Runnable() {
				public void run() {
					closeClientExecute();
				}
			}, m_closeclientdelay);
		}
	}
	
	private void closeClientExecute() {
		getPage().getPageBrowser().closeClient();
	}
}
