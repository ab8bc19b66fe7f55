/*
 * Supplies the FX client's answers to ICCStaticContext through a single shared instance returned
 * by getInstance. Most methods delegate to FX utilities, the local configuration, page replay or
 * performance data, or return fixed values, such as left-to-right orientation and no touch mode.
 * The instance holds two pieces of mutable state: when closing the server session was last
 * blocked, and whether the last response was a client error response.
 */
package org.daltenia.client.context.impl;

import javax.xml.parsers.SAXParserFactory;

import org.daltenia.client.comm.http.ClientHostName;
import org.daltenia.client.comm.http.ClientPerformanceData;
import org.daltenia.client.context.ICCStaticContext;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.fxclient.cccontrols.impl.CC_YesNoDialog;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCScalePane;
import org.daltenia.fxclient.page.PageReplay;

/**
 * Implementation of the ICCStaticContext interface for the FX client.
 */

public class CCStaticContext implements ICCStaticContext {

	public static String s_clientErrorScreen = "org/daltenia/client/comm/http/errorscreen.xml";

	static CCStaticContext s_instance = new CCStaticContext();

	/**
	 * Zero means never blocked: the current time is far more than 500 ms past the epoch, so the
	 * check then reports unblocked.
	 */
	private long s_timeStampBlockClosingOfServerSession = 0;
	
	private boolean m_lastResponeWasClientErrorResponse = false;

	public static CCStaticContext getInstance() {
		return s_instance;
	}

	public void invokeLater(Runnable runnable) {
		CCFxUtil.invokeLater(runnable);
	}

	public void invokeMuchLater(Runnable runnable) {
		CCFxUtil.invokeMuchLater(runnable);
	}

	public String getComponentOrientationAsString() {
		return "ltr";// always left-to-right
	}

	public String getScaleAsString() {
		return CCScalePane.getScale() + "";
	}

	public boolean isLeftToRight() {
		return true;
	}

	public void overrideBlockedTemporarilyBegin() {
		// stub for this implementation
	}

	public void overrideBlockedTemporarilyEnd() {
		// stub for this implementation
	}

	/**
	 * Falls back from the configured id to the host name and then to "undefined", so the result is
	 * never null.
	 */
	public String getClientId() {
		String result = LocalClientConfiguration.getClientId();
		if (result == null)
			result = ClientHostName.getClientHostName();
		if (result == null)
			result = "undefined";
		return result;
	}

	public String getClientType() {
		return "webstart";
	}

	public String getClientJavaType() {
		return "fx";
	}

	public String getJsessionidname() {
		return LocalClientConfiguration.getJsessionidname();
	}

	@Override
	public boolean checkIfToReloadOnSessionTimeout() {
		return false;
	}

	public boolean confirmMessageInPopup(String text, Object baseComponent) {
		// Every result other than yes, cancel included, counts as no.
		int result = CC_YesNoDialog.showAndWait(text, null, null, null, null);
		if (result == CC_YesNoDialog.RESPONSE_YES)
			return true;
		return false;
	}

	public byte[] getPageReplayByteContent(String url) {
		return PageReplay.getByteContent(url);
	}

	public String getPageReplayNextResponse(String url) {
		return PageReplay.getNextResponse(url);
	}

	public String getClientErrorScreen() {
		return s_clientErrorScreen;
	}

	public boolean isRunningInTouchMode() {
		return false; // always false for FX client
	}

	public String getPreferredSAXParserFactoryClassName() {
		// Returns the name of the abstract JAXP factory class, not of a concrete implementation.
		return SAXParserFactory.class.getName();
	}

	public void blockClosingOfServerSession() {
		// The block lasts 500 ms. A call at time T makes the check return true up to and including
		// T+500 and false from T+501.
		s_timeStampBlockClosingOfServerSession = System.currentTimeMillis();
	}

	public boolean checkIfClosingOfServerSessionIsBlocked() {
		long diff = System.currentTimeMillis()-s_timeStampBlockClosingOfServerSession;
		if (diff > 500)
			return false;
		return true;
	}

	public String peekClientPerformanceData() {
		return ClientPerformanceData.peekRoundtripInfo();
	}

	@Override
	public void setLastResponeWasClientErrorResponse(boolean value) {
		m_lastResponeWasClientErrorResponse = value;
	}

	@Override
	public boolean getLastResponeWasClientErrorResponse() {
		return m_lastResponeWasClientErrorResponse;
	}

	

}
