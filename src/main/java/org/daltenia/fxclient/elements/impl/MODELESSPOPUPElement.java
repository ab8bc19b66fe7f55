package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.elements.PageElementPopup;

/**
 * Popup that is shown non-modally
 */
public class MODELESSPOPUPElement extends PageElementPopup {
	
	@Override
	protected boolean isModal() {
		// Fixed to false, so this popup never blocks the page.
		return false;
	}
}
