/*
 * Pane whose child components are laid out in one row created inside the pane's container.
 * Registering, removing and reordering children update the element tree through the superclass and
 * mirror the change in that row. Children without a component are left out of the row.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.elements.PageElement;

public class BLOCKABLEAREAElement extends PANEElement {

	CC_FlexTableRow m_row;
	
	@Override
	public void createComponent() {
		super.createComponent();
		// Runs after super.createComponent so the container exists; every later child operation
		// depends on m_row.
		m_row = getContainer().createRow("row internally created for SCALEPANE");
	}

	public void registerChild(PageElement child) {
		super.registerChild(child);
		if (child.getComponent() != null)
			m_row.addCCControl(child.getComponent());
	}

	public void removeChild(PageElement child) {
		// The component leaves the row before the superclass drops the child.
		if (child.getComponent() != null)
			m_row.removeCCControl(child.getComponent());
		super.removeChild(child);
	}

	public void moveChildElement(PageElement child, int toIndex) {
		super.moveChildElement(child, toIndex);

		CC_Control childView = child.getComponent();
		if (childView == null)
			return;

		int currentIndex = m_row.indexOfCCControl(childView);
		if (currentIndex == toIndex) {
			// node is already at the right position (because parent has already
			// changed , other code does not work in this case!)
			return;
		}
		// A move is done as a removal followed by an insert at toIndex.
		m_row.removeCCControl(childView);
		m_row.addCCControl(toIndex, childView);
	}

	
}
