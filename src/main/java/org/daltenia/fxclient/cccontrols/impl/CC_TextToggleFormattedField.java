/*
 * Text-toggle field for formatted values. The raw value is kept unchanged, while the displayed
 * text is that value converted by a formatter looked up from format, mask, time zone, language and
 * country. The format and date/time options are stored and copied onto each new CC_FormattedField.
 * The format is set before the inherited applyControlData, because that step puts the stored raw
 * value into the real field.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.text.Format;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TextToggleFormattedField extends CC_TextToggleField<CC_FormattedField> implements ICC_EditFormattedText {

	/** property: format */
	String m_format;

	/** property: formatmask */
	String m_formatmask;

	/** property: timezone */
	String m_timezone;

	/** property: withformatadvice */
	boolean m_withformatadvice = true;

	/** property: dateformatrule */
	String m_dateformatrule;

	/** property: exacttime */
	boolean m_exacttime;

	/** property: exacttimehhmmssmmm */
	String m_exacttimehhmmssmmm;

	/** property: avoidshortcutyy */
	boolean m_avoidshortcutyy;

	// -------------------------------------------------------------------------------------
	// constructor
	// -------------------------------------------------------------------------------------
	public CC_TextToggleFormattedField(IImageLoader imageLoader) {
		super(imageLoader);
	}

	// -------------------------------------------------------------------------------------
	// toggle methods
	// -------------------------------------------------------------------------------------

	protected void applyControlData() {
		// formatting before super-handling because value might be formatted
		// later on
		m_realControl.setFormat(m_format, m_formatmask, m_timezone, m_language, m_country);

		// The inherited step sets language and country again from the same fields, along with the
		// other field properties and the raw value.
		super.applyControlData();

		// overwritten with style properties of toggle
		m_realControl.setWithformatadvice(m_withformatadvice);
		m_realControl.setExacttime(m_exacttime);
		m_realControl.setExacttimehhmmssmmm(m_exacttimehhmmssmmm);
		m_realControl.setDateformatrule(m_dateformatrule);
		m_realControl.setAvoidshortcutyy(m_avoidshortcutyy);
	}

	// -------------------------------------------------------------------------------------
	// ICC_EditFormattedText implementation
	// -------------------------------------------------------------------------------------
	public void setValue(String value) {
		// Only the displayed text is formatted; the stored value stays raw, so getValue returns
		// what was passed in.
		setTextControlValue(value);
		String valueText = value;
		// With a null value or no format, the displayed text is the raw value itself.
		if (valueText != null && m_format != null) {
			try {
				Format f = ValueManager.findFormatter(m_format, m_formatmask, m_timezone, m_language, m_country);
				// If no formatter is found, the raw value is shown unchanged.
				if (f != null) {
					valueText = CC_FormattedField.convertValueToString(m_format, f, value);
				}
			} catch (Throwable t) {
				// Any failure while finding the formatter or converting is logged as a warning,
				// and valueText keeps the raw value, so setValue still completes.
				CLog.L.log(CLog.LL_WAR, "Problem when formatting label text", t);
			}
		}
		setTextControlText(valueText);
		if (m_realControl != null) {
			// The real field receives the raw value and applies its own formatting.
			m_realControl.setValue(value);
		}
	}

	@Override
	public void setFormat(String format, String formatMask, String timeZone, String language, String country) {
		m_format = format;
		m_formatmask = formatMask;
		// Language and country go into the inherited fields, which setLanguage and setCountry also
		// write, so the last call of either kind wins.
		m_language = language;
		m_country = country;
		m_timezone = timeZone;
		if (m_realControl != null) {
			m_realControl.setFormat(format, formatMask, timeZone, language, country);
		}
	}

	@Override
	public void setWithformatadvice(boolean value) {
		// Format advice defaults to true until it is set.
		m_withformatadvice = value;
		if (m_realControl != null) {
			m_realControl.setWithformatadvice(value);
		}
	}

	@Override
	public void setDateformatrule(String dateformatrule) {
		m_dateformatrule = dateformatrule;
		if (m_realControl != null) {
			m_realControl.setDateformatrule(dateformatrule);
		}
	}

	@Override
	public void setExacttime(boolean exacttime) {
		m_exacttime = exacttime;
		if (m_realControl != null) {
			m_realControl.setExacttime(exacttime);
		}
	}

	@Override
	public void setExacttimehhmmssmmm(String exacttimehhmmssmmm) {
		m_exacttimehhmmssmmm = exacttimehhmmssmmm;
		if (m_realControl != null) {
			m_realControl.setExacttimehhmmssmmm(m_exacttimehhmmssmmm);
		}
	}

	@Override
	public void setAvoidshortcutyy(boolean avoidshortcutyy) {
		m_avoidshortcutyy = avoidshortcutyy;
		if (m_realControl != null) {
			m_realControl.setAvoidshortcutyy(m_avoidshortcutyy);
		}
	}

	@Override
	protected CC_FormattedField createRealControl() {
		// The calendar subclass overrides this to create a calendar field instead.
		return new CC_FormattedField(getImageLoader());
	}

}
