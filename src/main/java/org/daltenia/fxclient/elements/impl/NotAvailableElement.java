package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.impl.CC_Label;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;

/**
 * Element used instead of an element that is not available
 */
public class NotAvailableElement extends PANEElement{
	
	public void createComponent() {
		super.createComponent();
		// The orange background makes the placeholder stand out in the layout.
		getContainer().setCCBackground("#FFC080");
		CC_FlexTableRow row = getContainer().createRow("row4actives");
		CC_Label label = new CC_Label(getPage());
		row.addCCControl(label);
		label.setText(getMessageText());
	}
	
	/**
	 * Text shown inside the element
	 */
	public String getMessageText() {
		// Uses the runtime class name, e.g. "Element of type NotAvailableElement is not
		// available."
		return "Element of type " + getClass().getSimpleName() + " is not available.";
	}

}
