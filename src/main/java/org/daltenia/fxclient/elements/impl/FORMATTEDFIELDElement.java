/*
 * Field whose control is a CC_FormattedField. Format, mask and time zone share one flag and reach
 * the control before the inherited edit settings and text; the value attribute is another name for
 * text.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.fxclient.cccontrols.impl.CC_FormattedField;
import org.daltenia.fxclient.cccontrols.impl.ICC_EditFormattedText;

/**
 * Field whose value is shown through a format (e.g. "date"); the value is the field's content.
 */
public class FORMATTEDFIELDElement extends FIELDElement {

	String m_format;
	String m_formatmask;
	String m_timezone;
	/**
	 * Changing any of format, formatmask or timezone resends all three.
	 */
	boolean m_changeFormat = false;

	public FORMATTEDFIELDElement() {
	}

	public void setFormat(String value) {
		m_format = value;
		m_changeFormat = true;
	}

	public String getFormat() {
		return m_format;
	}

	public void setFormatmask(String value) {
		m_formatmask = value;
		m_changeFormat = true;
	}

	public String getFormatmask() {
		return m_formatmask;
	}

	public void setTimezone(String value) {
		m_timezone = value;
		m_changeFormat = true;
	}

	public String getTimezone() {
		return m_timezone;
	}

	public void setValue(String value) {
		// The value goes through setText, so it follows the same echo check as the text.
		setText(value);
	}

	public String getValue() {
		return getText();
	}

	@Override
	protected void createFieldComponent(Map<String, String> attributes) {
		m_field = new CC_FormattedField(getPage());
	}

	/**
	 * The format goes to the field before the value.
	 */
	@Override
	public void applyComponentData() {
		if (m_changeFormat) {
			// The flag is cleared even if the control is not an ICC_EditFormattedText; the last
			// two arguments are always null.
			m_changeFormat = false;
			if (m_field instanceof ICC_EditFormattedText)
				((ICC_EditFormattedText) m_field).setFormat(m_format, m_formatmask, m_timezone, null, null);
		}
		// Called after the format, so new text is read with the new format.
		super.applyComponentData();
	}
}
