package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGridRow;

/**
 * Row of a FIXGRID; its children are the cells.
 */
public class FIXGRIDROWElement extends ROWElement {

	@Override
	public void createComponent() {
		m_row = new CC_FlexGridRow(getPage(), ((FIXGRIDElement) getParent()).getFlexGrid());
	}

	public CC_Control getGridRow() {
		return m_row;
	}

	/**
	 * FIXGRIDElement.removeChild takes the row out of the grid.
	 */
	@Override
	protected void removeRowFromParent() {
	}
}
