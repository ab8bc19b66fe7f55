package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGridRow;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Row of a FIXGRID; its children are the cells.
 */
public class FIXGRIDROWElement extends PageElement {

	CC_FlexGridRow m_row;

	@Override
	public void createComponent() {
		m_row = new CC_FlexGridRow(getPage(), ((FIXGRIDElement) getParent()).getFlexGrid());
	}

	@Override
	public CC_Control getComponent() {
		return m_row;
	}

	public CC_Control getGridRow() {
		return m_row;
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_row = null;
	}

	@Override
	public void registerChild(PageElement child) {
		if (child.getComponent() != null)
			m_row.addCCControl(child.getComponent());
	}

	@Override
	public void removeChild(PageElement child) {
		super.removeChild(child);
		if (child.getComponent() != null)
			m_row.removeCCControl(child.getComponent());
	}

	@Override
	public void moveChildElement(PageElement child, int toIndex) {
		super.moveChildElement(child, toIndex);
		if (child.getComponent() != null) {
			m_row.removeCCControl(child.getComponent());
			m_row.addCCControl(toIndex, child.getComponent());
		}
	}
}
