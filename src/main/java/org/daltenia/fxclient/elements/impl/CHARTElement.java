package org.daltenia.fxclient.elements.impl;

/**
 * Chart element, displayed by the SVG viewer
 * 
 */
public class CHARTElement extends SVGVIEWERElement {

	/**
	 * The SVG canvas defaults to 600x450 before the server sends any size.
	 */
	public CHARTElement() {
		this.setSvgwidth("600");
		this.setSvgheight("450");
	}
	
	/**
	 * The chart binding is passed on unchanged as the SVG content.
	 */
	public void setChartbinding( String value) {
		setSvg( value);
	}
	public String getChartbinding() {
		return getSvg();
	}
}
