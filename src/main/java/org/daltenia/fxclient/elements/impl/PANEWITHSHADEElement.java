/*
 * Wraps a CC_FlexTable in a CC_PaneWithShade. The shade pane is the control handed out for layout,
 * while the inner table receives child elements and style handling. createComponent builds the
 * table before the shade pane because the shade pane takes it as its content.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_PaneWithShade;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.elements.PageElementContainer;

public class PANEWITHSHADEElement extends PageElementContainer {

	//
	// Lifecycle etc.
	//
	CC_PaneWithShade<CC_FlexTable> m_paneWithShade;
	CC_FlexTable m_container;
	
	//
	// Lifecycle
	//
	@Override
	public void createComponent() {
		super.createComponent();
		m_container = new CC_FlexTable(getPage());
		m_paneWithShade = new CC_PaneWithShade<>(getPage(), m_container);
	}
	@Override
	public void destroyElement() {
		super.destroyElement();
		m_paneWithShade = null;
		m_container = null;
	}
	@Override
	public CC_Control getComponent() {
		return m_paneWithShade;
	}
	@Override
	public CC_FlexTable getContainer() {
		return m_container;
	}
	@Override
	protected CC_Control getComponentForStyleMgmt() {
		return m_container;
	}
	
}
