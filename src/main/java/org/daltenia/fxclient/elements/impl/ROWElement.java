/*
 * Represents a row inside a PageElementContainer. createComponent asks the parent's container to
 * create the row control under this element's id. Children's controls are added, removed and
 * reordered in that row as the element tree changes. destroyElement removes the row from the
 * parent's container again.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementContainer;

/**
 * Row of a container (PANE, PAGE, ...): a CC_FlexTableRow in the container's table holding the
 * controls of its children side by side.
 */
public class ROWElement extends PageElement {

	CC_Control m_row;

	@Override
	public void createComponent() {
		// The parent must be a PageElementContainer whose container exists already, or the cast or
		// the call fails.
		m_row = ((PageElementContainer) getParent()).getContainer().createRow(getId());
	}

	@Override
	public CC_Control getComponent() {
		return m_row;
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		// Needs m_row still set, so it runs before the field is cleared.
		removeRowFromParent();
		m_row = null;
	}

	/**
	 * Takes the row out of the parent's control.
	 */
	protected void removeRowFromParent() {
		((PageElementContainer) getParent()).getContainer().removeCCControl(m_row);
	}

	@Override
	public void registerChild(PageElement child) {
		// Does not call super.registerChild; children without a control, which yield null, are
		// skipped.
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
		// Re-inserts the control at toIndex. Example: moving the first of three controls to index
		// 2 removes it and adds it back at position 2, after the other two.
		if (child.getComponent() != null) {
			m_row.removeCCControl(child.getComponent());
			m_row.addCCControl(toIndex, child.getComponent());
		}
	}
}
