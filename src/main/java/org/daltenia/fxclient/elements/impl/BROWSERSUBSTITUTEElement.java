package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Label;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Substitute element that ignores its attributes and only displays a label
 * stating that the renderer cannot be loaded.
 * 
 */
public class BROWSERSUBSTITUTEElement extends PageElementColumn {

	CC_Label m_label;

	/**
	 * Accepted only so these attributes can be set on this element. Their values are discarded.
	 */
	public void setProgid(String value) {
	}

	public void setInitcommand(String value) {
	}

	public void setCommand(String value) {
	}

	public void setPropertyinterest(String value) {
	}

	@Override
	public void createComponent() {
		m_label = new CC_Label(getPage());
		m_label.setText("PDFRENDERER cannot be loaded");
	}

	@Override
	public CC_Control getComponent() {
		return m_label;
	}

}
