/*
 * Keeps the movingenabled attribute as the raw string it was given, without decoding it; the
 * getter returns it unchanged, and it is null until set.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.elements.PageElement;

/**
 * Item of a PAINTAREA.
 */
public class PAINTAREAITEMElement extends PageElement {

	String m_movingenabled;

	public PAINTAREAITEMElement() {
	}

	public void setMovingenabled(String value) {
		m_movingenabled = value;
	}

	public String getMovingenabled() {
		return m_movingenabled;
	}
}
