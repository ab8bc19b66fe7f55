/*
 * Blocks and unblocks the page's glass panes from a boolean attribute, without a component of its
 * own. setBlocked records a change only when the value differs, and applyComponentData applies it
 * once and clears the flag. destroyElement lifts a block that is still in force, so removing the
 * element does not leave the page blocked.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class BLOCKERElement extends PageElement {

	boolean m_blocked = false;
	boolean m_changeBlocked = false;
	
	public void setBlocked(String value) {
		boolean bValue = ValueManager.decodeBoolean(value, false);
		// Setting the same value again raises no change flag, so the panes are not toggled a
		// second time.
		if (bValue == m_blocked) {
			return;
		}
		m_blocked = bValue;
		m_changeBlocked = true;
	}

	public String getBlocked() {
		return m_blocked + "";
	}
	
	@Override
	public void createComponent() {

	}

	@Override
	public CC_Control getComponent() {
		return null;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeBlocked) {
			m_changeBlocked = false;
			if (m_blocked) {
				CLog.L.log(CLog.LL_INF, "Blocking screen...");
				getPage().blockBlockingGlassPanesOnlyUI(true);
			} else {
				CLog.L.log(CLog.LL_INF, "Blocking screen finished...");
				getPage().blockBlockingGlassPanesOnlyUI(false);
			}
		}
	} 

	@Override
	public void destroyElement() {
		if (m_blocked) {
			getPage().blockBlockingGlassPanesOnlyUI(false);
		}
		super.destroyElement();
	}
	
	
}
