package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.elements.PageElementPopup;

/**
 * Popup that is shown modally
 */
public class MODALPOPUPElement extends PageElementPopup {

	@Override
	protected boolean isModal() {
		// Fixed to true, so every popup of this type is modal.
		return true;
	}
	
}
