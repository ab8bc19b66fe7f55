/*
 * Creates a CC_AdaptiveArea as its control and adds to it the control of each child as the child
 * registers.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_AdaptiveArea;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Area backed by a CC_AdaptiveArea. Its ADAPTIVEAREAITEM children are arranged in rows by their
 * widths and breaks for the size category of the available width.
 */
public class ADAPTIVEAREAElement extends PageElementColumn {

	CC_AdaptiveArea m_adaptiveArea;

	@Override
	public void createComponent() {
		// A new area replaces any earlier one on each call.
		m_adaptiveArea = new CC_AdaptiveArea(getPage());
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_adaptiveArea = null;
	}

	@Override
	public CC_Control getComponent() {
		return m_adaptiveArea;
	}

	@Override
	public void registerChild(PageElement child) {
		super.registerChild(child);
		// Children without a control are skipped; the area already exists, because create runs
		// createComponent before it builds the children.
		if (child.getComponent() != null) {
			m_adaptiveArea.addCCControl(child.getComponent());
		}
	}

}
