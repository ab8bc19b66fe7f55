/*
 * Reuses the PDF renderer's loading and printing but hands no control to the layout.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;

public class PDFPRINTERElement extends PDFRENDERERElement {

	//
	// Lifecycle
	//
	
	@Override
	public CC_Control getComponent() {
		return null;
	}

	
}
