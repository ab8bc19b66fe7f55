/*
 * Pane element whose container is an adaptive area item. The widths and breaks setters store their
 * string and raise a change flag. After the pane's own data is applied, applyComponentData passes
 * on only the flagged values. createComponent must run before applyComponentData, because the
 * latter writes into the item that createComponent creates.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.layout.CC_AdaptiveAreaItem;

public class ADAPTIVEAREAITEMElement extends PANEElement {

	CC_AdaptiveAreaItem m_adaptiveAreaItem;

	String m_adaptivewidths;
	boolean m_changeAdaptivewidths = false;

	String m_adaptivebreaks;
	boolean m_changeAdaptivebreaks = false;

	public void setAdaptivewidths(String value) {
		m_adaptivewidths = value;
		m_changeAdaptivewidths = true;
	}

	public String getAdaptivewidths() {
		return m_adaptivewidths;
	}

	public void setAdaptivebreaks(String value) {
		m_adaptivebreaks = value;
		m_changeAdaptivebreaks = true;
	}

	public String getAdaptivebreaks() {
		return m_adaptivebreaks;
	}

	@Override
	public void createComponent() {
		m_adaptiveAreaItem = new CC_AdaptiveAreaItem(getPage());

		// The adaptive area item becomes the inherited pane container, so the pane's own data and
		// styling go to the same control.
		m_container = m_adaptiveAreaItem;
		m_container.applyStyleSequence("cc_pane");

	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_adaptiveAreaItem = null;
		m_adaptivewidths = null;
		m_adaptivebreaks = null;
	}

	@Override
	public void applyComponentData() {

		super.applyComponentData();

		// Each flag is cleared before its value is passed on, so a later apply without a new
		// setter call does not resend the same string.
		if (m_changeAdaptivewidths) {
			m_changeAdaptivewidths = false;
			m_adaptiveAreaItem.setWidthsString(m_adaptivewidths);
		}

		if (m_changeAdaptivebreaks) {
			m_changeAdaptivebreaks = false;
			m_adaptiveAreaItem.setBreaksString(m_adaptivebreaks);
		}

	}

}
