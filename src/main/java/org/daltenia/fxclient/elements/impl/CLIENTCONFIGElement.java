/*
 * Applies client-wide settings sent by the server: reconnect count, connection-problem popup and
 * message, language and country, buffer clearing, scale, animation, window title, tooltip font and
 * footer line. Each setter stores a value and usually raises a change flag. applyComponentData
 * handles and clears each flag in a fixed order and hands the value to DataTransfer,
 * LocalClientConfiguration, CCScalePane or the page. If the language, country or scale really
 * changed, client parameters are reapplied after a delay, unless avoidclientreload is true.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.stage.Stage;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCScalePane;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;

/**
 * Configures the client
 *
 */
public class CLIENTCONFIGElement extends DUMMYElement {

	/**
	 * An undecodable value becomes 1, the same as the initial value.
	 */
	int m_numberofreconnects = 1;
	public void setNumberofreconnects(String value) {
		m_numberofreconnects = ValueManager.decodeInt(value, 1);
		m_changeNumberofreconnects = true;
	}
	public String getNumberofreconnects() {
		return ""+ m_numberofreconnects;
	}
	
	String m_connectionproblemmessage;
	public void setConnectionproblemmessage(String value) {
		m_connectionproblemmessage = value;
		m_changeConnectionproblemmessage= true;
	}
	public String getConnectionproblemmessage() {
		return m_connectionproblemmessage;
	}
	
	String m_showfooterline=null;
	boolean m_connectionproblempopup;
	public void setConnectionproblempopup( String value) {
		// An undecodable value becomes true.
		m_connectionproblempopup= ValueManager.decodeBoolean(value, true);
		m_changeConnectionproblempopup = true;
	}
	public String getConnectionproblempopup() {
		return "" + m_connectionproblempopup;
	}
	
	boolean m_changeNumberofreconnects = false;
	boolean m_changeConnectionproblemmessage= false;
	boolean m_changeConnectionproblempopup = false;
	boolean m_changeShowfooterline= false;
	
	/**
	 * This setting has no change flag. It is read each time applyComponentData decides on the
	 * reload; when true, language and scale changes are applied without the delayed reapply.
	 */
	boolean m_avoidclientreload = false;
	public void setAvoidclientreload(String value) {
		m_avoidclientreload = ValueManager.decodeBoolean(value,  false);
	}
	public String getAvoidclientreload() {
		return "" + m_avoidclientreload;
	}
	
	String m_language;
	boolean m_changeLanguage;

	public void setLanguage(String value) {
		// Sending the same language again raises no flag. The same holds for country and scale, so
		// repeating a value never triggers a reload.
		if (ValueManager.checkIfStringsAreEqual(value, m_language))
			return;
		m_language = value;
		m_changeLanguage = true;
	}

	public String getLanguage() {
		return m_language;
	}

	String m_country;
	boolean m_changeCountry;

	public void setCountry(String value) {
		if (ValueManager.checkIfStringsAreEqual(value, m_country))
			return;
		m_country = value;
		m_changeCountry = true;
	}

	public String getCountry() {
		return m_country;
	}

	String m_clearbuffertrigger;
	boolean m_changeClearbuffertrigger;

	public void setClearbuffertrigger(String value) {
		m_clearbuffertrigger = value;
		m_changeClearbuffertrigger = true;
	}

	public String getClearbuffertrigger() {
		return m_clearbuffertrigger;
	}

	String m_scale;
	boolean m_changeScale;

	@Override
	public void setScale(String value) {
		if (ValueManager.checkIfStringsAreEqual(value, m_scale))
			return;
		m_scale = value;
		m_changeScale = true;
	}

	@Override
	public String getScale() {
		return m_scale;
	}

	String m_animate;
	boolean m_changeAnimate;

	public void setAnimate(String value) {
		m_animate = value;
		m_changeAnimate = true;
	}

	public String getAnimate() {
		return m_animate;
	}

	String m_title;
	boolean m_changeTitle;

	public void setTitle(String value) {
		m_title = value;
		m_changeTitle = true;
	}

	public String getTitle() {
		return m_title;
	}
	
	String m_tooltipfont;
	boolean m_changeTooltipfont;
	
	public void setTooltipfont(String value) {
		m_tooltipfont = value;
		m_changeTooltipfont = true;
	}

	public String getTooltipfont() {
		return m_tooltipfont;
	}

	public void setShowfooterline(String value) {
		m_showfooterline= value;
		m_changeShowfooterline = true;
	}

	public String getShowfooterline() {
		return m_showfooterline;
	}
	
	@Override
	public void applyComponentData() {
		super.applyComponentData();
		
		// Only an executed language or country update, or a scale change, sets this to true.
		boolean reapplyRequired = false;
		
		if ( m_changeNumberofreconnects ) {
			m_changeNumberofreconnects = false;
			DataTransfer.initializeNumberOfReconnects( m_numberofreconnects);
		}
		
		if ( m_changeConnectionproblempopup ) {
			m_changeConnectionproblempopup  = false;
			DataTransfer.initializeReconnectPopup(m_connectionproblempopup);
		}
		 
		if ( m_changeConnectionproblemmessage ) {
			m_changeConnectionproblemmessage = false;
			DataTransfer.initializeReconnectMessage(m_connectionproblemmessage);
		}
					
		if ( m_changeCountry || m_changeLanguage ) {
			CLog.L.log( CLog.LL_INF, "CLIENTCONFIG: change of country/language settings: " + m_country + "/" + m_language);
			m_changeCountry = false;
			m_changeLanguage = false;
			// Language and country are passed together because initLanguageCountry takes both. A
			// reload is required only if it reports that it made an update.
			boolean updateExecuted = LocalClientConfiguration.initLanguageCountry(m_language, m_country);
			if ( updateExecuted)
				reapplyRequired = true;
		}
		
		if ( m_changeClearbuffertrigger ) {
			CLog.L.log( CLog.LL_INF, "CLIENTCONFIG: change of clearbuffertrigger");
			m_changeClearbuffertrigger = false;
			// Every setClearbuffertrigger call raises the flag, even with an unchanged value. Any
			// non-null value then empties the image, style-extension and XML buffers before the
			// style sheets are reset.
			if ( m_clearbuffertrigger != null ) {
				getPage().clearImageBuffer();
				CCStyleExtensionManager.clearBuffer();
				DataTransfer.clearXMLBuffer();
				getPage().resetStyleSheets();
			}
		}
	
		if ( m_changeScale ) {
			CLog.L.log( CLog.LL_INF, "CLIENTCONFIG: change of scale: " + m_scale);
			m_changeScale = false;
			// An undecodable scale falls back to the current scale, which gives a delta of 0 and
			// no change. From 1.0, "1.004" gives 0.004 and is ignored; "1.25" gives 0.25, which
			// updates the scale and requires a reload.
			double newScale = ValueManager.decodeDouble(m_scale, CCScalePane.getScale());
			double deltaScale = newScale - CCScalePane.getScale();
			if ( deltaScale < 0 )
				deltaScale = -deltaScale;
			if ( deltaScale > 0.005d ) {
				CCScalePane.updateScale( newScale);
				reapplyRequired = true;
			}
		}
		
		if ( m_changeAnimate ) {	
			m_changeAnimate = false;
			// A null or undecodable value turns animation on.
			LocalClientConfiguration.initAnimate( ValueManager.decodeBoolean( m_animate, true));
		}
		
		if ( m_changeTitle ) {
			CLog.L.log( CLog.LL_INF, "CLIENTCONFIG: change of title: " + m_title);
			m_changeTitle = false;
			if ( m_title != null ) {
				Object owningFrame = getPage().getOwningFrame();
				// The title is set only when the owning frame is a JavaFX Stage; otherwise it is
				// silently dropped.
				if ( owningFrame instanceof Stage ) {
					((Stage) owningFrame ).setTitle(m_title);
				}
			}
		}
		
		if ( m_changeTooltipfont ) {
			CLog.L.log( CLog.LL_INF, "CLIENTCONFIG: change of tooltipfont: " + m_tooltipfont);
			m_changeTooltipfont = false;
			if ( m_tooltipfont != null ) {
				LocalClientConfiguration.initTooltipFont( m_tooltipfont );
			}
		}
				
		if ( m_changeShowfooterline ) {				
			m_changeShowfooterline = false;
			if ( m_showfooterline != null ) {
				boolean showFooterLineValue = ValueManager.decodeBoolean( m_showfooterline, false);
				// The static field is written directly. A null value leaves the previous footer
				// setting untouched.
				LocalClientConfiguration.s_footerline = showFooterLineValue;
			}
		}
		
		if ( reapplyRequired && !m_avoidclientreload ) {
			CLog.L.log(CLog.LL_INF, "CLIENTCONFIG: Reload of client is required.");
			reapplyRequired = false;
			// The reapply runs after a delay of 250 via invokeWithDelay, not within this apply
			// pass.
			CCFxUtil.invokeWithDelay( new Runnable() {
				public void run() {
					getPage().getPageBrowser().reapplyClientParametersAndReloadHeaderURL(true);
				}
			} , 250);
		}
	}

}
