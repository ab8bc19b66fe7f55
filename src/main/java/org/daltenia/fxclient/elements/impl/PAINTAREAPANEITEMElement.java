/*
 * Represents a pane placed inside the parent paint area that can itself hold child elements. The
 * pane item obtained from the parent PAINTAREAElement serves both as the displayed control and as
 * the container for children. setBounds decodes a rectangle and a z-order from one value, and
 * applyComponentData forwards them to the item.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_PaintArea;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.elements.PageElementContainer;

public class PAINTAREAPANEITEMElement extends PageElementContainer {
	
	static CCRectangle DUMMYBOUNDS = new CCRectangle(0,0,100,100);
	
	//
	// Lifecycle etc.
	//
	boolean m_boundsNotSet = true;
	CC_PaintArea.PaintAreaPaneItem m_paintAreaItem;
	// 
	// Member variables	
	//
	CCRectangle m_bounds = new CCRectangle (0,0,100,100);
	/**
	 * -1 is the default passed to decodeZOrder in setBounds.
	 */
	int m_zorder = -1;
	boolean m_changeBounds = false;
	
	//
	// Data binding
	//
	/**
	 * bounds
	 * -------------------------------------------------------------------
	 */
	public void setBounds (String value) {
		m_bounds = FXValueManager.decodeRectangle(value, DUMMYBOUNDS);
		// Rectangle and z-order come from the same bounds string, so a z-order change arrives only
		// through setBounds.
		m_zorder = ValueManager.decodeZOrder(value, -1);
		m_changeBounds = true;
	}
	public String getBounds () {
		return FXValueManager.encodeRectangle(m_bounds);
	}

	//
	// Lifecycle
	//
	@Override
	public void createComponent() {
		m_paintAreaItem = getParent().createPaintAreaPaneItem(); 
	}

	@Override
	public void destroyElement () {
		getParent().removePaintAreaPaneItem(m_paintAreaItem);
		super.destroyElement();
		m_paintAreaItem = null;
		m_bounds = null;
	}
	
	@Override
	public CC_Control getComponent () {
		return m_paintAreaItem;
	}
	
	@Override
	public CC_FlexTable getContainer() {
		return m_paintAreaItem;
	}

	@Override
	public void applyComponentData () {
		super.applyComponentData();
		// Runs on the first pass even if setBounds was never called, placing the item at the
		// initial 0,0,100,100 rectangle. When bounds were also changed, the next block then sets
		// next bounds and z-order again with the same values.
		if (m_boundsNotSet) {
			m_boundsNotSet = false;
			m_paintAreaItem.setCurrentBounds(m_bounds);
			m_paintAreaItem.setNextBounds(m_bounds);
			m_paintAreaItem.setZorder(m_zorder);
		}
		if (m_changeBounds) {
			m_changeBounds = false;
			m_paintAreaItem.setNextBounds(m_bounds);
			m_paintAreaItem.setZorder(m_zorder);
		}
	}
	
	/**
	 * Parent
	 */
	@Override
	public PAINTAREAElement getParent() {
		return (PAINTAREAElement) super.getParent();
	}
	
	
}
