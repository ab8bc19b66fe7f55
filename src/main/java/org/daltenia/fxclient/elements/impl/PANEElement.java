/*
 * Provides a plain layout pane: createComponent builds a CC_FlexTable styled with the "cc_pane"
 * style sequence, and that table is the element's control until destroyElement drops it.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.elements.PageElementContainer;

public class PANEElement extends PageElementContainer {

	//
	// Lifecycle etc.
	//
	CC_FlexTable m_container;
	
	//
	// Lifecycle
	//
	@Override
	public void createComponent() {
		m_container = new CC_FlexTable(getPage());
		m_container.applyStyleSequence("cc_pane");
	}
	@Override
	public void destroyElement() {
		super.destroyElement();
		m_container = null;
	}
	@Override
	public CC_Control getComponent() {
		return m_container;
	}
	
}
