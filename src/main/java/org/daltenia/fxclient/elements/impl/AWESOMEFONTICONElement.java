package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * 
 * Special implementation of Button that generates its text based on the unicode
 * that is retrieved from the icon hex code and the FontAwesome font.
 * 
 * structure here is similar to BUTTONElement!
 * 
 */
public class AWESOMEFONTICONElement extends BUTTONElement {

	String m_iconhexcode;
	boolean m_changeIconhexcode;;

	int m_iconsize;
	boolean m_changeIconsize;

	public void setIconhexcode(String value) {
		m_iconhexcode = value;
		m_changeIconhexcode = true;
	}

	public String getIconhexcode() {
		return m_iconhexcode;
	}

	public void setIconsize(String value) {
		m_iconsize = ValueManager.decodeInt(value, 0);
		m_changeIconsize = true;
	}

	public String getIconsize() {
		return m_iconsize + "";
	}

	@Override
	public void createComponent() {
		super.createComponent();
		// The text is a single glyph character, so the FontAwesome family is set as soon as the
		// button exists.
		setFont("family:FontAwesome");
	}

	@Override
	public void applyComponentData() {

		
		// The hex code becomes one character that is shown as the button text. A code that cannot
		// be converted is only logged and the previous text stays.
		if (m_changeIconhexcode) {
			m_changeIconhexcode = false;
			if (m_iconhexcode != null) {
				try {
					char c = ValueManager.convertHexCodeToChar(m_iconhexcode);
					setText(c + "");
				} catch (Throwable t) {
					CLog.L.log(CLog.LL_INF, "Problem rendering awesomefont icon: " + m_iconhexcode);
				}
			}
		}

		if (m_changeIconsize) {
			m_changeIconsize = false;
			// A size of 0 or less, which is also the fallback for undecodable input, keeps the
			// font set in createComponent.
			if (m_iconsize > 0) {
				setFont("family:FontAwesome;size:" + m_iconsize);
			}
		}

		// super runs last so the text set above reaches the button in this same pass.
		super.applyComponentData();
	}

}
