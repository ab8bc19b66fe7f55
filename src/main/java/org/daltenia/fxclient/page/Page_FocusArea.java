/*
 * Remembers the id of the last page element that gained focus. processFocusIn returns true only
 * when the id differs from that one, so repeated focus-in events for the same element are reported
 * once.
 */
package org.daltenia.fxclient.page;

import org.daltenia.client.util.valuemgmt.ValueManager;

public class Page_FocusArea {

	String m_lastFocusInPageElementId;
	
	Page m_page;
	
	public Page_FocusArea(Page page) {
		m_page = page;
    }

	public boolean processFocusIn(String pageElementId)
	{
		if (ValueManager.checkIfStringsAreEqual(pageElementId, m_lastFocusInPageElementId)) {
			return false;
		}
		m_lastFocusInPageElementId = pageElementId;
		return true;
	}
	
}
