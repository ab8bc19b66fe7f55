/*
 * Row of a FIXGRID whose control is a CC_FlexGridRow bound to the parent's flex grid. The
 * selection stays pending until the row has cells.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_FlexGridRow;

/**
 * Row of a FIXGRID; its children are the cells.
 */
public class FIXGRIDROWElement extends ROWElement {

	String m_selected;
	boolean m_changeSelected = false;

	/**
	 * The server's selection of the row; it stays with the server's row while the grid scrolls.
	 */
	public void setSelected(String value) {
		m_selected = value;
		m_changeSelected = true;
	}

	public String getSelected() {
		return m_selected;
	}

	@Override
	public void createComponent() {
		// The parent must be a FIXGRIDElement, otherwise the cast throws ClassCastException.
		m_row = new CC_FlexGridRow(getPage(), ((FIXGRIDElement) getParent()).getFlexGrid());
	}

	/**
	 * The selection paint goes to the cells, so a new row is drawn once its cells are there
	 * (updateComponentAfterCreation). A row that is not active (beyond sbmaximum) is drawn selected
	 * once it is activated again.
	 */
	@Override
	public void applyComponentData() {
		super.applyComponentData();
		// While the row has no cells, the flag stays raised and a later apply sends the selection.
		if (m_changeSelected && !m_row.getCCChildren().isEmpty()) {
			m_changeSelected = false;
			CC_FlexGridRow row = (CC_FlexGridRow) m_row;
			// The state is always stored; select is called only for an active row, so an inactive
			// selected row keeps the state without being painted.
			row.setSelected(ValueManager.decodeBoolean(m_selected, false));
			if (!row.isSelected())
				row.deselect();
			else if (row.getIsActive())
				row.select();
		}
	}

	@Override
	public void updateComponentAfterCreation() {
		// Replaces the inherited call, and runs after the cells were created, so a pending
		// selection is painted now.
		applyComponentData();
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
