/*
 * Represents one button of the parent outlook bar. It obtains its CC_Button from the parent on
 * creation, hands it back on destroy and copies its text into it on apply. On selection it calls
 * the server action of this element's id.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.elements.PageElementColumn;

public class OUTLOOKBARITEMElement extends PageElementColumn {

	CC_Button m_button;

	String m_text;

	String m_image;

	public OUTLOOKBARITEMElement() {
		setWidth("100%");
	}

	public void setImage(String image) {
		m_image = image;
	}

	public String getImage() {
		return m_image;
	}

	public void setText(String text) {
		m_text = text;
	}

	public String getText() {
		return m_text;
	}

	@Override
	public void createComponent() {
		// Requires the parent to be an OUTLOOKBARElement whose button stack already exists.
		m_button = ((OUTLOOKBARElement) getParent()).registerOUTLOOKBARITEM();
	}

	@Override
	public void destroyElement() {
		((OUTLOOKBARElement) getParent()).unregisterOUTLOOKBARITEM(m_button);
		super.destroyElement();
		m_button = null;
	}

	/**
	 * Left empty because the parent's stack already holds the button created in createComponent.
	 */
	@Override
	public void registerComponent() {
	}

	@Override
	public CC_Control getComponent() {
		return m_button;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		m_button.setText(m_text);
	}

	public void invalidateLayoutSizeBuffer() {
	}

	public void processSelection() {
		this.getPage().callServer(this, getId() + ".action", "invoke");
	}

	public CC_Button getButton() {
		return m_button;
	}
}
