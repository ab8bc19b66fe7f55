package org.daltenia.fxclient.elements.impl;

/**
 * Adds nothing to PDFRENDERERElement, so it shares that class's JPedal check at class load.
 */
public class PDFRENDERERVIAURLSUBSTITUTEElement extends PDFRENDERERElement {

	// basically no difference 
	
}
