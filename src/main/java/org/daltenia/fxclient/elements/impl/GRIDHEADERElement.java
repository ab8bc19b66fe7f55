/*
 * Holds a grid header cell's text, sort reference and sort flag as the page sets them, and pushes
 * them into a CC_HeaderLabel. createComponent must run before applyComponentData. Text and sort
 * reference are copied only after their setter raised a change flag, which applyComponentData
 * clears again. The sort flag is pushed on every apply.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_HeaderLabel;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Cell of a FIXGRID header row: a CC_HeaderLabel, whose click sorts by the sort reference, whose
 * sizer changes the column width and which is dropped onto another header to move its column.
 */
public class GRIDHEADERElement extends PageElementColumn {

	CC_HeaderLabel m_headerLabel;

	String m_text;
	/**
	 * Set by setText and cleared once the text reaches the label, so an unchanged text is not
	 * written again.
	 */
	boolean m_changeText = false;
	String m_sortreference;
	boolean m_changeSortreference = false;
	/**
	 * Defaults to true; a value that decodeBoolean cannot read also falls back to true.
	 */
	boolean m_sortenabled = true;

	public void setText(String value) {
		m_text = value;
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	public void setSortreference(String value) {
		m_sortreference = value;
		m_changeSortreference = true;
	}

	public String getSortreference() {
		return m_sortreference;
	}

	public void setSortenabled(String value) {
		m_sortenabled = ValueManager.decodeBoolean(value, true);
	}

	public String getSortenabled() {
		return m_sortenabled + "";
	}

	@Override
	public void createComponent() {
		m_headerLabel = new CC_HeaderLabel(getPage());
	}

	@Override
	public CC_Control getComponent() {
		return m_headerLabel;
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeText) {
			m_changeText = false;
			m_headerLabel.setText(m_text);
		}
		if (m_changeSortreference) {
			m_changeSortreference = false;
			m_headerLabel.setSortreference(m_sortreference);
		}
		// Has no change flag, so it is written on every apply, whether or not setSortenabled was
		// called.
		m_headerLabel.setSortenabled(m_sortenabled);
	}
}
