/*
 * Carries one control's style settings (a style class, a CSS style class, a background rounding
 * and a font string) as a JAXB type whose properties are mapped through its getters and setters in
 * the listed order.
 */
package org.daltenia.fxclient.controls;

import javax.xml.bind.annotation.XmlType;

@XmlType( propOrder={
"styleClass",
"cssStyleClass",
"backgroundRounding",
"ccfont"
})
public class CCStyleExtensionControlInfo {
	
	String m_styleClass;
	String m_cssStyleClass;

	// Stays 0 unless set, which is what the shared default instance handed out by the manager
	// carries.
	int m_backgroundRounding = 0;
	
	String m_ccfont;

	public String getStyleClass() {
		return m_styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.m_styleClass = styleClass;
	}

	public int getBackgroundRounding() {
		return m_backgroundRounding;
	}

	public void setBackgroundRounding(int backgroundRounding) {
		this.m_backgroundRounding = backgroundRounding;
	}

	public String getCcfont() {
		return m_ccfont;
	}

	public void setCcfont(String ccfont) {
		this.m_ccfont = ccfont;
	}
	
	public String getCssStyleClass() {
		return m_cssStyleClass;
	}

	public void setCssStyleClass(String cssStyleClass) {
		this.m_cssStyleClass = cssStyleClass;
	}
	
}
