/*
 * Keeps the server's text and the user's typing in step through m_fieldContent, which both
 * directions compare against. The setters raise flags that applyComponentData turns into control
 * settings and content. processChangeByUser reads the control and registers changed content, both
 * on focus loss through the listener and before every server call, because createComponent
 * registers the element with the page.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;
import java.util.Objects;

import org.daltenia.client.util.valuemgmt.ValueManager;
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

	/**
	 * Set by createFieldComponent and cleared by destroyElement.
	 */
	public CC_Control m_field;

	String m_text;
	boolean m_changeText = false;

	/**
	 * Content last put into the field or read from it.
	 */
	String m_fieldContent;

	/**
	 * Settings of an ICC_EditText field, as the page gives them.
	 */
	String m_maxlength;
	String m_uppercase;
	String m_lowercase;
	String m_inputmask;
	String m_regex;
	String m_regexmode;
	String m_regexhint;
	String m_placeholder;
	String m_withremoveicon;
	/**
	 * One flag covers all edit settings, so any change resends all of them, the flush timer
	 * included.
	 */
	boolean m_changeEditSettings = false;

	public FIELDElement() {
	}

	public void setText(String value) {
		m_text = value;
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	public void setMaxlength(String value) {
		m_maxlength = value;
		m_changeEditSettings = true;
	}

	public String getMaxlength() {
		return m_maxlength;
	}

	public void setUppercase(String value) {
		m_uppercase = value;
		m_changeEditSettings = true;
	}

	public String getUppercase() {
		return m_uppercase;
	}

	public void setLowercase(String value) {
		m_lowercase = value;
		m_changeEditSettings = true;
	}

	public String getLowercase() {
		return m_lowercase;
	}

	public void setInputmask(String value) {
		m_inputmask = value;
		m_changeEditSettings = true;
	}

	public String getInputmask() {
		return m_inputmask;
	}

	public void setRegex(String value) {
		m_regex = value;
		m_changeEditSettings = true;
	}

	public String getRegex() {
		return m_regex;
	}

	public void setRegexmode(String value) {
		m_regexmode = value;
		m_changeEditSettings = true;
	}

	public String getRegexmode() {
		return m_regexmode;
	}

	public void setRegexhint(String value) {
		m_regexhint = value;
		m_changeEditSettings = true;
	}

	public String getRegexhint() {
		return m_regexhint;
	}

	public void setPlaceholder(String value) {
		m_placeholder = value;
		m_changeEditSettings = true;
	}

	public String getPlaceholder() {
		return m_placeholder;
	}

	public void setWithremoveicon(String value) {
		m_withremoveicon = value;
		m_changeEditSettings = true;
	}

	public String getWithremoveicon() {
		return m_withremoveicon;
	}

	@Override
	public void setFlushtimer(String value) {
		// The flush timer is part of the edit settings, so changing it must raise their flag too.
		super.setFlushtimer(value);
		m_changeEditSettings = true;
	}

	/**
	 * The attributes of the tag are there for choosing the control (e.g. "creationhint").
	 */
	protected void createFieldComponent(Map<String, String> attributes) {
		// The default control ignores the attributes.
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
		// m_field must be set by this call; everything below works on it.
		createFieldComponent(getAttributes());
		CC_TextInputControl.IListener listener = new CC_TextInputControl.IListener() {
			@Override
			public void reactOnFocusLostToComponentInSameWindow() {
				processChangeByUser(false);
			}
		};
		// The focus listener is attached only to ICC_EditText controls.
		if (m_field instanceof ICC_EditText)
			((ICC_EditText) m_field).setListener(listener);
		// This makes the page call notifyCallServer before each server call.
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
		// With a control that is not ICC_EditText, the flag stays raised and nothing is sent.
		if (m_changeEditSettings && m_field instanceof ICC_EditText) {
			m_changeEditSettings = false;
			ICC_EditText field = (ICC_EditText) m_field;
			// Unreadable or missing numbers become 0, and flags become false.
			field.setMaxlength(ValueManager.decodeInt(m_maxlength, 0));
			field.setUppercase(ValueManager.decodeBoolean(m_uppercase, false));
			field.setLowercase(ValueManager.decodeBoolean(m_lowercase, false));
			field.setInputmask(m_inputmask);
			field.setRegex(m_regex);
			field.setRegexmode(ValueManager.decodeInt(m_regexmode, 0));
			field.setRegexhint(m_regexhint);
			field.setPlaceholder(m_placeholder);
			field.setFlushtimer(ValueManager.decodeInt(getFlushtimer(), 0));
			field.setWithRemoveIcon(ValueManager.decodeBoolean(m_withremoveicon, false), null);
		}
		if (m_changeText) {
			m_changeText = false;
			// For example, m_text "abc" arriving while m_fieldContent is already "abc" leaves the
			// field untouched.
			String content = convertContentForReceive(m_text);
			// an answer echoing the content last sent keeps what the user typed since
			if (!Objects.equals(content, m_fieldContent)) {
				m_fieldContent = content;
				if (m_field instanceof ICC_EditText)
					((ICC_EditText) m_field).setValue(m_fieldContent);
				else if (m_field instanceof CC_TextInputControl)
					((CC_TextInputControl<?>) m_field).setText(m_fieldContent);
			}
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
		// Starts from the last content, so a control of neither type leaves it unchanged and the
		// method returns.
		String content = m_fieldContent;
		if (m_field instanceof ICC_EditText)
			content = ((ICC_EditText) m_field).getValue();
		else if (m_field instanceof CC_TextInputControl)
			content = ((CC_TextInputControl<?>) m_field).getNode().getText();
		// an empty field and no content are the same
		if (Objects.equals(content == null ? "" : content, m_fieldContent == null ? "" : m_fieldContent))
			return;
		// text that the field's regex refuses is not sent
		if (m_field instanceof CC_Field && !((CC_Field) m_field).checkRegex(((CC_Field) m_field).getText()))
			return;
		// The content is stored before registering, so the next check sees no change and does not
		// register it twice.
		m_fieldContent = content;
		if (duringServerCall)
			getPage().registerDirtyInformation(getId(), convertContentForSend(content), this);
		else
			registerDirtyInformation(getId(), convertContentForSend(content));
	}
}
