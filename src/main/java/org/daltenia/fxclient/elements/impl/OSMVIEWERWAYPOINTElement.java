/*
 * Holds the position, text and size of one map marker under an OSMVIEWERElement parent. Changing
 * longitude, latitude or text sets a flag, and applyComponentData then queues this waypoint in the
 * parent's dirty set so the parent redraws its marker; width, height and tooltip are only stored.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class OSMVIEWERWAYPOINTElement extends PageElement {

	double m_longitude = 0;

	/**
	 * Starts true so the waypoint is queued on its first applyComponentData even if no setter ran.
	 */
	boolean m_changeCenter = true;

	double m_latitude = 0;

	String m_text = null;

	int m_width = 20;

	int m_height = 20;

	String m_bgpaint;
	
	String m_tooltip;
	
	/**
	 * Longitude of the waypoint
	 */
	public void setLongitude(String value) {
		m_longitude = ValueManager.decodeDouble(value, 0.0);
		m_changeCenter = true;
	}

	public String getLongitude() {
		return m_longitude + "";
	}

	public double getLongitideAsDouble() {
		return m_longitude;
	}
	
	/**
	 * Latitude of the waypoint
	 */
	public void setLatitude(String value) {
		m_latitude = ValueManager.decodeDouble(value, 0.0);
		m_changeCenter = true;
	}

	public String getLatitude() {
		return m_latitude + "";
	}

	public double getLatitideAsDouble() {
		return m_latitude;
	}
	
	/**
	 * Width of the marker
	 */
	public void setWidth(String value) {
		m_width = ValueManager.decodeInt(value, 20);
	}

	public String getWidth() {
		return m_width + "";
	}

	public int getWidthInt() {
		return m_width ;
	}

	/**
	 * Height of the marker
	 */
	public void setHeight(String value) {
		m_height = ValueManager.decodeInt(value, 20);
	}

	public String getHeight() {
		return m_height + "";
	}

	public int getHeightInt() {
		return m_height ;
	}

	
	@Override
	public void setTooltip(String value) {
		m_tooltip = value;
	}

	@Override
	public String getTooltip() {
		return m_tooltip;
	}
	
	
	public void setText(String value) {
		m_text = value;
		m_changeCenter = true;
	}

	public String getText() {
		return m_text;
	}
	
	
	
	/*
	 * REGULAR ELEMENT METHODS
	 */

	public CC_Control getComponent() {
		return null;
	}

	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeCenter) {
			m_changeCenter = false;
			// The cast requires the parent to be an OSMVIEWERElement; any other parent throws a
			// ClassCastException.
			OSMVIEWERElement parent = (OSMVIEWERElement) getParent();
			parent.addDirtyWayPoint(this);
		}
	}

	@Override
	public void destroyElement() {
		// The parent is read before the base teardown, then this waypoint is queued once more so
		// the parent's applyPosition removes its marker, re-adding it only if isDestroyed() is
		// false.
		OSMVIEWERElement parent = (OSMVIEWERElement) getParent();
		super.destroyElement();
		parent.addDirtyWayPoint(this);
	}
	
	
	public void reactOnClicked() {
		// Called from the parent's ccApp callback when the marker is clicked; sends an invoke
		// event for this waypoint's action to the server.
		getPage().callServer(this, getId() + ".action", "invoke");
	}
	
	

}
