/*
 * Text-toggle wrapper for a CC_Field: while inactive it shows only text. Every field property set
 * on it is kept in a member, so that applyControlData can copy it onto the real field each time
 * the base creates one on activation. The setters follow one pattern: store the value, then
 * forward it if a real field exists right now. The value lives in two places, the displayed text
 * and the raw value held by the base. getValue prefers the live real field, and the base copies
 * that field's value back when it toggles to text.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Displays a non-editable text representation of the field and toggles to the
 * real field when activated
 */
public class CC_TextToggleField<REALFIELDCLASS extends CC_Field> extends CC_TextToggleBase<REALFIELDCLASS> implements
		ICC_EditText {

	/** property: ccEditable */
	private boolean m_ccEditable = true;

	/** property: language */
	String m_language;

	/** property: country */
	String m_country;

	/** property - see field method for explanation */
	boolean m_uppercase;

	/** property - see field method for explanation */
	boolean m_lowercase;

	/** property - see field method for explanation */
	String m_inputmask;

	/** property: maximum input length */
	int m_maxlength;

	/**
	 * Like the properties above, the regex settings, remove-icon settings, flush timer and
	 * listener are kept only so they can be replayed onto each new real field.
	 */
	String m_regex;

	String m_regexhint;

	int m_regexmode;

	boolean m_withremoveicon;

	String m_withremoveIconStylesequence;

	int m_flushtimer = 0;

	CC_TextInputControl.IListener m_listener;

	// -------------------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------------------
	public CC_TextToggleField(IImageLoader imageLoader) {
		super(imageLoader);
	}

	// -------------------------------------------------------------------------------------
	// implementation of abstract methods
	// -------------------------------------------------------------------------------------

	protected REALFIELDCLASS createRealControl() {
		// Subclasses with their own field type, such as the combo and formatted variants, override
		// this to create that type.
		return (REALFIELDCLASS) new CC_Field(getImageLoader());
	}

	protected String getRealControlValue() {
		// The base calls this in toggleToText to keep the edited value before the real field is
		// discarded.
		return ((CC_Field) m_realControl).getValue();
	}

	// -------------------------------------------------------------------------------------
	// toggle methods
	// -------------------------------------------------------------------------------------

	protected void applyControlData() {
		// The base first applies the style sequence, rounding, hint, font, foreground and
		// alignment. The field-specific properties follow, and the stored value goes in last, so
		// it lands in a field that is already fully configured.
		super.applyControlData();

		// overwritten with style properties of toggle control
		if (m_realControl == null)
			return;

		((CC_Field) m_realControl).setCCEditable(m_ccEditable);
		((CC_Field) m_realControl).setLanguage(m_language);
		((CC_Field) m_realControl).setCountry(m_country);
		((CC_Field) m_realControl).setMaxlength(m_maxlength);
		((CC_Field) m_realControl).setUppercase(m_uppercase);
		((CC_Field) m_realControl).setLowercase(m_lowercase);
		((CC_Field) m_realControl).setInputmask(m_inputmask);
		((CC_Field) m_realControl).setRegex(m_regex);
		((CC_Field) m_realControl).setRegexmode(m_regexmode);
		((CC_Field) m_realControl).setRegexhint(m_regexhint);
		((CC_Field) m_realControl).setListener(m_listener);
		((CC_Field) m_realControl).setWithRemoveIcon(m_withremoveicon, m_withremoveIconStylesequence);
		((CC_Field) m_realControl).setFlushtimer(m_flushtimer);

		// make sure that new value is put into control
		((CC_Field) m_realControl).setValue(getTextControlValue());
	}

	// -------------------------------------------------------------------------------------
	// ICC_EditText implementation
	// -------------------------------------------------------------------------------------

	public void setValue(String value) {
		// Text and value get the same raw string here; the formatted subclass overrides this to
		// show formatted text instead. The text setter relayouts only while no real field exists.
		super.setTextControlText(value);
		super.setTextControlValue(value);
		if (m_realControl != null) {
			((CC_Field) m_realControl).setValue(value);
		}
	}

	public String getValue() {
		// While the field is active, the real field holds the live, possibly edited value; the
		// stored value catches up only on the toggle back to text.
		if (m_realControl != null) {
			return ((CC_Field) m_realControl).getValue();
		}
		return getTextControlValue();
	}

	public void setCCEditable(boolean value) {
		m_ccEditable = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setCCEditable(value);
		}
	}

	public void setLanguage(String language) {
		m_language = language;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setLanguage(language);
		}
	}

	public void setCountry(String country) {
		m_country = country;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setCountry(country);
		}
	}

	public void setMaxlength(int maxlength) {
		m_maxlength = maxlength;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setMaxlength(maxlength);
		}
	}

	public void setUppercase(boolean value) {
		m_uppercase = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setUppercase(value);
		}
	}

	public void setLowercase(boolean value) {
		m_lowercase = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setLowercase(value);
		}
	}

	public void setInputmask(String value) {
		m_inputmask = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setInputmask(value);
		}
	}

	@Override
	public void setRegex(String value) {
		m_regex = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setRegex(value);
		}
	}

	@Override
	public void setRegexmode(int value) {
		m_regexmode = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setRegexmode(value);
		}
	}

	@Override
	public void setRegexhint(String value) {
		m_regexhint = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setRegexhint(value);
		}
	}

	@Override
	public void setListener(CC_TextInputControl.IListener listener) {
		m_listener = listener;
		// The same listener is also called directly on focus loss.
		if (m_realControl != null) {
			((CC_Field) m_realControl).setListener(m_listener);
		}

	}

	@Override
	public void setWithRemoveIcon(boolean value, String styleSequence) {
		m_withremoveicon = value;
		m_withremoveIconStylesequence = styleSequence;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setWithRemoveIcon(value, styleSequence);
		}
	}

	@Override
	public void setFlushtimer(int value) {
		m_flushtimer = value;
		if (m_realControl != null) {
			((CC_Field) m_realControl).setFlushtimer(value);
		}
	}

	@Override
	public void notifyFocusLostToComponentInSameWindow() {
		// we transfer the information to the listener
		super.notifyFocusLostToComponentInSameWindow();
		// With no listener set, only the inherited handling runs.
		if (m_listener != null)
			m_listener.reactOnFocusLostToComponentInSameWindow();
	}

	@Override
	public int getCaretPosition() {
		if (m_realControl != null) {
			return ((CC_Field) m_realControl).getCaretPosition();
		} else {
			// -1 means no caret is known; setCaretPosition ignores negative values, so passing
			// back a position read from an inactive field has no effect.
			return -1;
		}
	}

	@Override
	public void setCaretPosition(int caretPosition) {
		// we do not set caret position if current caret position is not yet
		// known
		if (caretPosition < 0)
			return;
		// While inactive, a valid position is dropped rather than stored for later.
		if (m_realControl != null) {
			((CC_Field) m_realControl).setCaretPosition(caretPosition);
		}
	}

}
