package org.daltenia.fxclient.elements.impl;

/**
 * Adds nothing. Loading through pdfurl and triggerrenderpdf is already in PDFRENDERERElement.
 */
public class PDFRENDERERVIAURLElement extends PDFRENDERERElement {

	// basically same functionality as standard renderer
	
}
