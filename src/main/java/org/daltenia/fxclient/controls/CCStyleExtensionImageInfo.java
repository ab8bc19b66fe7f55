/*
 * JAXB-bound pair of image names, read and written as "from" then "to" by propOrder, with plain
 * getters and setters.
 */
package org.daltenia.fxclient.controls;

import javax.xml.bind.annotation.XmlType;

/**
 * Image replacement of a style extension (fx.xml): the image named "from" is shown as "to".
 */
@XmlType( propOrder={
"from",
"to"
})
public class CCStyleExtensionImageInfo {
	
	String m_from;
	
	String m_to;

	public String getFrom() {
		return m_from;
	}

	public void setFrom(String from) {
		m_from = from;
	}

	public String getTo() {
		return m_to;
	}

	public void setTo(String to) {
		m_to = to;
	}
	
}
