package org.daltenia.fxclient.elements.impl;

/**
 * Special implementation of the PANE. 
 * 
 * The new element is similar to the PANE element. Therefore it extends PANE and just
 * adds some features: <br>
 * - Newly created box has a padding of 10 <br>
 * - Newly created box has a border <br>
 * 
 *
 */
public class BOXElement extends PANEElement {

	@Override
	public void createComponent() {
		// Box defaults from the class comment, applied once after the pane has been created.
		super.createComponent();
		setBorder("#00000030");
		setPadding("10");
	}

}
