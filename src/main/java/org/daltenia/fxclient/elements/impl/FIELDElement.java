package org.daltenia.fxclient.elements.impl;

import java.util.Map;
import java.util.Objects;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Field;
import org.daltenia.fxclient.cccontrols.impl.CC_TextInputControl;
import org.daltenia.fxclient.cccontrols.impl.ICC_EditText;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Text field. Subclasses create their own field control in createFieldComponent. What the user
 * typed is registered as "<id>=<text>" when the field loses focus and before each server call.
 */
public class FIELDElement extends PageElementColumn {

	public CC_Control m_field;

	String m_text;
	boolean m_changeText = false;

	/**
	 * Content last put into the field or read from it.
	 */
	String m_fieldContent;

	public FIELDElement() {
	}

	public void setText(String value) {
		m_text = value;
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	/**
	 * The attributes of the tag are there for choosing the control (e.g. "creationhint").
	 */
	protected void createFieldComponent(Map<String, String> attributes) {
		m_field = new CC_Field(getPage());
	}

	/**
	 * Content typed by the user, turned into the value sent.
	 */
	protected String convertContentForSend(String content) {
		return content;
	}

	/**
	 * Value of the server, turned into the content shown.
	 */
	protected String convertContentForReceive(String content) {
		return content;
	}

	@Override
	public void createComponent() {
		createFieldComponent(getAttributes());
		CC_TextInputControl.IListener listener = new CC_TextInputControl.IListener() {
			@Override
			public void reactOnFocusLostToComponentInSameWindow() {
				processChangeByUser(false);
			}
		};
		if (m_field instanceof ICC_EditText)
			((ICC_EditText) m_field).setListener(listener);
		getPage().addNotifiedByCallServerElements(this);
	}

	@Override
	public CC_Control getComponent() {
		return m_field;
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_field = null;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeText) {
			m_changeText = false;
			m_fieldContent = convertContentForReceive(m_text);
			if (m_field instanceof ICC_EditText)
				((ICC_EditText) m_field).setValue(m_fieldContent);
			else if (m_field instanceof CC_TextInputControl)
				((CC_TextInputControl<?>) m_field).setText(m_fieldContent);
		}
	}

	@Override
	public boolean notifyCallServer() {
		processChangeByUser(true);
		return super.notifyCallServer();
	}

	/**
	 * Registers changed content; during a server call without starting another (flush).
	 */
	public void processChangeByUser(boolean duringServerCall) {
		String content = m_fieldContent;
		if (m_field instanceof ICC_EditText)
			content = ((ICC_EditText) m_field).getValue();
		else if (m_field instanceof CC_TextInputControl)
			content = ((CC_TextInputControl<?>) m_field).getNode().getText();
		// an empty field and no content are the same
		if (Objects.equals(content == null ? "" : content, m_fieldContent == null ? "" : m_fieldContent))
			return;
		m_fieldContent = content;
		if (duringServerCall)
			getPage().registerDirtyInformation(getId(), convertContentForSend(content), this);
		else
			registerDirtyInformation(getId(), convertContentForSend(content));
	}
}
