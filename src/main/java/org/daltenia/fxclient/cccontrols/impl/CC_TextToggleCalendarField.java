/*
 * Formatted text-toggle field whose real control is a calendar field. The listener, calendar style
 * and combo image are kept in fields so that applyControlData can copy them onto each newly
 * created calendar field. Each setter also forwards its value at once while a calendar field is
 * active.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.page.Page_ExtCalendar;

public class CC_TextToggleCalendarField extends CC_TextToggleFormattedField implements ICC_EditCalendarText {

	Page_ExtCalendar m_extCalendar;
	
	String m_style;
	
	String m_webAppUrlNS;
	
	CC_CalendarField.IListener m_calendarFieldListener;
	
	String m_calendarStyle;
	
	String m_comboImage;
	
	public CC_TextToggleCalendarField(IImageLoader imageLoader, Page_ExtCalendar extCalendar, String style, String webAppUrlNS) {
		super(imageLoader);
		m_extCalendar = extCalendar;
		m_style = style;
		m_webAppUrlNS = webAppUrlNS;
	}

	@Override
	protected CC_FormattedField createRealControl() {
		// A new calendar field is built on every activation, because the base drops the real
		// control when toggling back to text; the constructor arguments are kept for this.
		return new CC_CalendarField(getImageLoader(), m_extCalendar, m_style, m_webAppUrlNS);
	}

	@Override
	protected void applyControlData() {
		super.applyControlData();
		// The cast holds because createRealControl above returns a CC_CalendarField.
		if (m_realControl != null) {
			((CC_CalendarField) m_realControl).setListener(m_calendarFieldListener);
		}
		if (m_realControl != null) {
			((CC_CalendarField) m_realControl).setCalendarStyle(m_calendarStyle);
		}
		if (m_realControl != null) {
			((CC_CalendarField) m_realControl).setComboImage(m_comboImage);
		}
	}

	@Override
	public void setListener(CC_CalendarField.IListener listener) {
		m_calendarFieldListener = listener;
		if (m_realControl != null)
			((CC_CalendarField) m_realControl).setListener(m_calendarFieldListener);
	}

	@Override
	public void setCalendarStyle(String calendarStyle) {
		m_calendarStyle = calendarStyle;
		if (m_realControl != null)
			((CC_CalendarField) m_realControl).setCalendarStyle(calendarStyle);
	}

	@Override
	public void setComboImage(String image) {
		m_comboImage = image;
		if (m_realControl != null)
			((CC_CalendarField) m_realControl).setComboImage(m_comboImage);
	}


}
