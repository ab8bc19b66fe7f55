/*
 * Overrides the moving-enabled property to keep its own flag, decoding unparsable text as false
 * and returning it as "true" or "false".
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * PAINTAREAITEM that keeps its own moving-enabled flag.
 */
public class PAINTAREAEDITITEMElement extends PAINTAREAITEMElement {

	boolean m_movingenabled;

	@Override
	public void setMovingenabled(String value) {
		m_movingenabled = ValueManager.decodeBoolean(value, false);
	}

	@Override
	public String getMovingenabled() {
		return m_movingenabled + "";
	}

}
