/*
 * Wraps a CC_PaintArea and forwards the creation and removal of line and pane items to it.
 * createComponent must have run, and destroyElement must not yet have run, before any item method.
 * Otherwise the delegate is null and the call throws.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_PaintArea;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Area whose line and pane items (children) are painted by its CC_PaintArea.
 */
public class PAINTAREAElement extends PageElementColumn {

	CC_PaintArea m_paintArea;

	@Override
	public void createComponent() {
		m_paintArea = new CC_PaintArea(getPage());
	}

	@Override
	public CC_Control getComponent() {
		return m_paintArea;
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_paintArea = null;
	}

	/**
	 * The paint area makes the item and presumably keeps it; pair it with removePaintAreaLineItem
	 * to take it out again.
	 */
	public CC_PaintArea.PaintAreaLineItem createPaintAreaLineItem() {
		return m_paintArea.createPaintAreaLineItem();
	}

	public void removePaintAreaLineItem(CC_PaintArea.PaintAreaLineItem item) {
		m_paintArea.removePaintAreaLineItem(item);
	}

	public CC_PaintArea.PaintAreaPaneItem createPaintAreaPaneItem() {
		return m_paintArea.createPaintAreaPaneItem();
	}

	public void removePaintAreaPaneItem(CC_PaintArea.PaintAreaPaneItem item) {
		m_paintArea.removePaintAreaPaneItem(item);
	}
}
