/*
 * Shows a fixed label saying the PDF renderer cannot be loaded in place of a viewer. The four
 * setters accept their values and do nothing, and destroyElement drops the label after base
 * teardown.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Label;
import org.daltenia.fxclient.elements.PageElementColumn;

public class PDFRENDERERSUBSTITUTEElement extends PageElementColumn {

	CC_Label m_label;
	
	//
	// Data binding - dummies
	//
	public void setProgid (String value) {
	}
	public void setInitcommand (String value) {
	}
	public void setCommand (String value) {
	}
	public void setPropertyinterest (String value) {
	}
	
	//
	// Life cycle & implementation
	//
	@Override
	public void createComponent() {
		m_label = new CC_Label(getPage());
		m_label.setText("PDFRENDERER cannot be loaded");
	}
	
	@Override
	public CC_Control getComponent() {
		return m_label;
	}

	@Override
	public void destroyElement () {
		super.destroyElement();
		m_label = null;
	}
	
}
