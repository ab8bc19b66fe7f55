/*
 * Shows a map page in an embedded browser and keeps its view and markers in step with the element
 * and its waypoint children. Centre changes and dirty waypoints are collected while the page
 * loads; the load callback installs a script bridge named ccApp and then pushes everything pending
 * through applyPosition, which runs jumpTo, removeMarker and addMarker scripts. Clicks reported
 * back through the bridge are routed to the waypoint child with the matching id.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.HashSet;
import java.util.Set;

import netscape.javascript.JSObject;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Browser;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Shows OSM in local browser - simple implementation without special features
 *
 */
public class OSMVIEWERElement extends PageElementColumn {

	public class CCApp {
		
		/**
		 * Receives an id from the page script and searches the children in order; the first child
		 * with that id reacts, and an unknown id is ignored.
		 */
		public void callback(String id) {
			CLog.L.log(CLog.LL_INF,"Callback received from OSM web page for id " + id);
			for (PageElement pe : getChildren()) {
				if (pe.getId().equals(id)) {
					((OSMVIEWERWAYPOINTElement) pe).reactOnClicked();
					break;
				}
			}
		}
		
	}
		
	CC_Browser m_browser;

	// WebView holds members weakly: the callback object lives as long as the element
	CCApp m_ccApp = new CCApp();

	int m_osmzoom = 5;

	double m_longitude = 0;

	/**
	 * Starts true so that the first position, defaults included, is sent once the page has loaded.
	 */
	boolean m_changeCenter = true;

	double m_latitude = 0;

	boolean m_loaded = false;
	
	Set<OSMVIEWERWAYPOINTElement> m_dirtyWaypoints = new HashSet<OSMVIEWERWAYPOINTElement>();
	
	public void setLongitude(String value) {
		m_longitude = ValueManager.decodeDouble(value, 0.0);
		m_changeCenter = true;
	}

	public String getLongitude() {
		return m_longitude + "";
	}

	public void setLatitude(String value) {
		m_latitude = ValueManager.decodeDouble(value, 0.0);
		m_changeCenter = true;
	}

	public String getLatitude() {
		return m_latitude + "";
	}

	/**
	 * Zoom level used when jumping to the center position
	 */
	public void setOsmzoom(String value) {
		m_osmzoom = ValueManager.decodeInt(value, 5);
	}

	public String getOsmzoom() {
		return m_osmzoom + "";
	}

	/*
	 * REGULAR ELEMENT METHODS
	 */

	public void createComponent() {
		m_browser = new CC_Browser(getPage());
		String url = getPage().convertWebappReferenceToURL("/eclntjsfserver/utilpages/osm.html");
		Runnable r = new Runnable() {
			@Override
			public void run() {
				m_loaded = true;
				try {
					JSObject window = (JSObject)m_browser.getNode().getEngine().executeScript("window");
					window.setMember("ccApp", m_ccApp);
					applyPosition();
				} catch (Throwable t) {
					CLog.L.log(CLog.LL_INF,"Problem occurred during communication to web view");
				}
			}
		};
		m_browser.showURL(url, r);
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_browser = null;
	}

	public CC_Control getComponent() {
		return m_browser;
	}

	public void applyComponentData() {
		super.applyComponentData();
		if (m_changeCenter) {
			applyPosition();
		}
	}

	public void addDirtyWayPoint (OSMVIEWERWAYPOINTElement wayPoint) {
		m_dirtyWaypoints.add(wayPoint);
		applyPosition();
	}
	
	private void applyPosition() {
		// Before the page has loaded, the centre flag and dirty set are left untouched so the load
		// callback can send them later.
		if (m_loaded == false) {
			return;
		}
		
		try {
			if (m_changeCenter) {
				m_changeCenter = false;
				m_browser.getNode().getEngine().executeScript("jumpTo(" + m_longitude + ","
						+ m_latitude + "," + m_osmzoom + ")");
			}
			for (OSMVIEWERWAYPOINTElement waypoint : m_dirtyWaypoints) {
				// Each dirty marker is removed first and re-added only if its waypoint still
				// exists, so an update replaces the old marker and a destroyed waypoint just
				// disappears.
				m_browser.getNode().getEngine().executeScript("removeMarker(\"" + waypoint.getId() + "\")");
				if (waypoint.isDestroyed() == false) {
					String text = "<span style='font-family: Trebuchet MS;font-size: 12px;cursor: pointer;cursor: hand'>" + waypoint.getText() + "</span>";
					m_browser.getNode().getEngine().executeScript("addMarker(\"" + waypoint.getId() + "\"," + waypoint.getLongitideAsDouble() + "," + waypoint.getLatitideAsDouble() + ",\"" + escapeForJsString(text) + "\")");
				}
			}
			// Reached only when every script succeeded; if one throws, the whole set stays dirty
			// and is resent on the next call.
			m_dirtyWaypoints.clear();
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem when passing info into browser-OSM", t);
		}
	}
	
	/**
	 * Escapes a value so that it can be placed inside a double quoted
	 * JavaScript string literal
	 */
	private static String escapeForJsString(String value) {
		// Each character is mapped on its own, so a"b becomes a\"b and a line break becomes
		// backslash followed by n; the Unicode line and paragraph separators are escaped as well.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
