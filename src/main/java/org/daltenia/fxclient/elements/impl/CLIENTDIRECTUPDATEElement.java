package org.daltenia.fxclient.elements.impl;

import java.nio.charset.StandardCharsets;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.util.directupdate.DirectUpdateClient;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Direct update listener
 * 
 * This element represents the direct update client. At creation time it starts the polling.
 * 
 */
public class CLIENTDIRECTUPDATEElement extends PageElement {

	PollingThread m_pollingThread;
	String m_pollingUrl;

	class PollingThread extends Thread implements DataTransfer.IResponseListener {
		public PollingThread() {
			setDaemon(true);
		}

		/**
		 * Checked before each sleep and again after it. Once destroyElement clears it, the loop
		 * ends after the current sleep or request.
		 */
		boolean i_continueToRun = true;
		int i_errorCounter = 0;

		public void run() {
			while (i_continueToRun) {
				try {
					// back off when communication keeps failing
					int duration = m_duration;
					// With the base of 500, errors 11 to 20 give 2500, raised to the 5000 minimum;
					// more than 20 errors give 5000, raised to 10000.
					if (i_errorCounter > 20) {
						duration = m_duration * 10;
						if (duration < 10000)
							duration = 10000;
					} else if (i_errorCounter > 10) {
						duration = m_duration * 5;
						if (duration < 5000)
							duration = 5000;
					}
					Thread.currentThread().sleep(duration);
					if (i_continueToRun) {

						// If the element has left its page, polling stops for good.
						if (getPage() == null)
							i_continueToRun = false;
						else {
							String longpollingurl = "ccdirectupdate.ccdirectupdate;"
									+ CCStaticContext.getInstance().getJsessionidname() + "="
									+ getPage().getJSessionId();
							CLog.L.log(CLog.LL_INF, "Starting communication: " + longpollingurl);
							DataTransfer dt = new DataTransfer(null, getPage().getJSessionId(),
									getPage().getCcSessionCheckId());
							String url = getPage().convertWebappReferenceToURL(longpollingurl);

							dt.readBytesFromURL(url, null, this);
							// A transfer failure is rethrown so the catch below counts it toward
							// the back-off.
							if (dt.getDataTransferException() != null)
								throw dt.getDataTransferException();
							CLog.L.log(CLog.LL_INF, "Finished communication");

							String s = new String(dt.getResponseBytes(), "UTF-8");
							CLog.L.log(CLog.LL_INF, "Response is: " + s);
							// One successful round resets the back-off to the base interval.
							i_errorCounter = 0;
						}

					}
				} catch (Throwable t) {
					i_errorCounter++;
					CLog.L.log(CLog.LL_INF, "Problem occurred during communication. Continuing to poll", t);
				}
			}
			i_errorCounter = 0;
			i_continueToRun = false;
		}

		public synchronized void reactOnDataReceived(byte[] bytes, int length) {
			// One char per byte, so a character split between chunks is decoded whole with its
			// message.
			String s = new String(bytes, 0, length, StandardCharsets.ISO_8859_1);
			// The buffer is a field of the element, so a message split across chunks is joined
			// here. The method is synchronized on the thread object.
			m_currentResponseString = m_currentResponseString + s;
			while (true) {
				int index = m_currentResponseString.indexOf("@@@@@ccUpdateEnd@@@@@");
				if (index < 0)
					return;
				// Turning the text back into bytes with ISO-8859-1 restores the received bytes
				// exactly, which are then decoded as UTF-8.
				String message = new String(m_currentResponseString.substring(0, index).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				CLog.L.log(CLog.LL_INF, "Received direct update: " + message);
				// Text after the marker stays for the next chunk, and the loop handles several
				// messages that arrive in one chunk.
				m_currentResponseString = m_currentResponseString.substring(index + "@@@@@ccUpdateEnd@@@@@".length());
				processMessage(message);
			}
		}
	};

	/**
	 * Base pause between polls, and the base of the back-off.
	 */
	int m_duration = 500;

	String m_currentResponseString = "";

	@Override
	public void createComponent() {
		CCFxUtil.invokeMuchLater(new Runnable() {
			public void run() {
				startPollingThread();
			}
		});
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();
	}

	@Override
	public void destroyElement() {
		if (m_pollingThread != null)
			m_pollingThread.i_continueToRun = false;
		super.destroyElement();
	}

	@Override
	public CC_Control getComponent() {
		return null;
	}

	boolean m_embeddedServerTriggered = false;
	long m_embeddedServerLastTrigger = 0;
	Runnable m_embeddedServerClientTriggerRunnable;

	private void startPollingThread() {
		if (!getPage().getUrlServer().startsWith("mini://")) {
			CCFxUtil.invokeLater(new Runnable() {
				public void run() {
					startPollingThreadRun();
				}
			});
		}
	}

	private void startPollingThreadRun() {
		if (getPage().getUrlServer().startsWith("replay://"))
			return;
		if (getPage().getUrlServer().startsWith("mini://"))
			return;
		m_pollingThread = new PollingThread();
		m_pollingThread.start();
	}

	private void processMessage(String message) {
		try {
			String[] values = ValueManager.decodeCSV(message);
			if ("ccComponentUpdate".equals(values[0])) {
				// A "ccComponentUpdate" message with fewer than four fields throws here; the catch
				// logs it and the message is dropped.
				processComponentUpdate(values[1], values[2], values[3]);
			}
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Could not process message: " + message, t);
		}
	}

	private void processComponentUpdate(String id, String attribute, String value) {
		DirectUpdateClient.update(id, attribute, value);
	}
}
