/*
 * Shows a CC_Link whose image sits above its text, and queues an "<id>.action" = "invoke" call
 * through callServerWhenPossible when clicked while enabled. Text and image share one change flag.
 * Changing either one makes applyComponentData rewrite both, using the link made by
 * createComponent.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.control.ContentDisplay;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.impl.CC_Link;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Link with its image above the text; a click sends "<id>.action" = "invoke".
 */
public class LINKVERTICALElement extends PageElementColumn {

	CC_Link m_link;

	String m_text;
	String m_image;
	/**
	 * Shared by text and image: setting only the image still resets the text to its current m_text
	 * value.
	 */
	boolean m_changeContent = false;

	public LINKVERTICALElement() {
	}

	public void setText(String value) {
		m_text = value;
		m_changeContent = true;
	}

	public String getText() {
		return m_text;
	}

	public void setImage(String value) {
		m_image = value;
		m_changeContent = true;
	}

	public String getImage() {
		return m_image;
	}

	@Override
	public void createComponent() {
		m_link = new CC_Link(getPage());
		// ContentDisplay.TOP places the graphic above the label text.
		m_link.getNode().setContentDisplay(ContentDisplay.TOP);
		m_link.setListener(new CC_Link.IListener() {
			@Override
			public void reactOnAction(CC_Event ccEvent) {
				// The enabled check sits in the listener, so triggerServer itself sends
				// unconditionally when called from elsewhere.
				if (getEnabledBoolean())
					triggerServer();
			}
		});
	}

	@Override
	public CC_Control getComponent() {
		return m_link;
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_link = null;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeContent) {
			m_changeContent = false;
			m_link.setText(m_text);
			// Null when no image is set, so setGraphic clears an earlier image.
			CCImageViewWrapper imageView = null;
			if (m_image != null) {
				imageView = new CCImageViewWrapper();
				imageView.setImage(getPage().loadImageIcon(m_image));
			}
			m_link.setGraphic(imageView);
		}
	}

	protected void triggerServer() {
		getPage().callServerWhenPossible(this, getId() + ".action", "invoke", null);
	}
}
