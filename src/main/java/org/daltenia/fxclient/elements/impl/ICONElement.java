/*
 * Shows a CC_Button whose graphic is an image loaded through the page, with optional text. A
 * click, or the element's hotkey, queues an "<id>.action" = "invoke" call via
 * callServerWhenPossible, but only while the element is enabled. The setters only store values and
 * raise change flags. applyComponentData, which needs the button from createComponent, copies just
 * the changed values and clears their flags.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Image button, optionally with text; a click sends "<id>.action" = "invoke".
 */
public class ICONElement extends PageElementColumn {

	public CC_Button m_button;

	public String m_image;
	/**
	 * Raised by setImage, even for null, so a cleared image also reaches the button.
	 */
	boolean m_changeImage = false;

	String m_text;
	boolean m_changeText = false;

	boolean m_doubleclickenabled = false;
	boolean m_changeDoubleclickenabled = false;

	public ICONElement() {
	}

	public void setImage(String value) {
		m_image = value;
		m_changeImage = true;
	}

	public String getImage() {
		return m_image;
	}

	public void setText(String value) {
		m_text = value;
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	public void setDoubleclickenabled(String value) {
		// Anything that does not decode as a boolean counts as false.
		m_doubleclickenabled = ValueManager.decodeBoolean(value, false);
		m_changeDoubleclickenabled = true;
	}

	public String getDoubleclickenabled() {
		return m_doubleclickenabled + "";
	}

	@Override
	public void createComponent() {
		m_button = new CC_Button(getPage());
		m_button.setListener(new CC_Button.IListener() {
			@Override
			public void reactOnAction(CC_Event event) {
				// Passes the click event through, although triggerServer does not look at it.
				triggerServer(event);
			}
		});
	}

	@Override
	public CC_Control getComponent() {
		return m_button;
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		// Dropped after super.destroyElement, so a later apply on a destroyed element fails on the
		// null button.
		m_button = null;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeImage) {
			m_changeImage = false;
			// Stays null for a null image, so setGraphic then removes any earlier graphic instead
			// of keeping it.
			CCImageViewWrapper imageView = null;
			if (m_image != null) {
				imageView = new CCImageViewWrapper();
				imageView.setImage(getPage().loadImageIcon(m_image));
			}
			m_button.setGraphic(imageView);
		}
		if (m_changeText) {
			m_changeText = false;
			m_button.setText(m_text);
		}
		if (m_changeDoubleclickenabled) {
			m_changeDoubleclickenabled = false;
			m_button.setDoubleclickenabled(m_doubleclickenabled);
		}
	}

	@Override
	protected Runnable createHotkeyCallBack() {
		// A hotkey has no click event; the null passes through, as triggerServer ignores it.
		return () -> triggerServer(null);
	}

	protected void triggerServer(CC_Event event) {
		// A disabled icon queues nothing, and this covers clicks and hotkeys alike.
		if (getEnabledBoolean())
			getPage().callServerWhenPossible(this, getId() + ".action", "invoke", null);
	}

	/**
	 * The control of the element or of its closest parent that has one.
	 */
	public CC_Control findNextComponent(PageElement pe) {
		// Walks up from pe via findPageElementWithComponent, so an element without a control of
		// its own yields its nearest ancestor's control.
		return pe.findPageElementWithComponent().getComponent();
	}
}
