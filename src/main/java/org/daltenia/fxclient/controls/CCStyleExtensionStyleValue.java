/*
 * JAXB-bound name and value of one style entry, kept in "name" then "value" order by propOrder,
 * with plain getters and setters.
 */
package org.daltenia.fxclient.controls;

import javax.xml.bind.annotation.XmlType;

/**
 * One named style value of a style extension (fx.xml).
 */
@XmlType( propOrder={
"name",
"value"
})
public class CCStyleExtensionStyleValue {
	
	String m_name;
	
	String m_value;

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getValue() {
		return m_value;
	}

	public void setValue(String value) {
		m_value = value;
	}
	
}
