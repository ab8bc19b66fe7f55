/*
 * Pushes a text onto the client message bus: setMessage stores the text and marks it changed, and
 * the next applyComponentData sends it once and clears the flag, so each call to setMessage, even
 * with an unchanged value, yields one send.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.asynch.MessageBusFactory;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Element to send message
 */
public class MESSAGEElement extends PageElement {

	String m_message;

	boolean m_changeMessage = false;

	//
	// SPECIFIC ELEMENT DATA
	//

	public void setMessage(String value) {
		m_message = value;
		m_changeMessage = true;
	}

	public String getMessage() {
		return m_message;
	}

	//
	// REGULAR ELEMENT METHODS
	//


	public void createComponent() {
	}

	public CC_Control getComponent() {
		return null;
	}

	public void invalidateLayoutSizeBuffer() {
	}

	@Override
	public void applyComponentData() {
		if (m_changeMessage) {
			m_changeMessage = false;
			MessageBusFactory.getInstance().sendMessage(m_message);
		}
		super.applyComponentData();
	}

}
