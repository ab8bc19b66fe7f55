/*
 * Shows a URL in an embedded browser and connects the loaded page to the client's message bus.
 * Setting url, highlightid or triggerprint only stores the value and raises a flag.
 * applyComponentData then loads the page with a RunIfLoaded callback that exposes m_bridge as
 * window.CCMessageBridge, queues a highlight call into the page's script, or queues a scaled print
 * of the browser node. Calls from the page arrive in CCMessageBridge.processMessage and are
 * forwarded to the message bus.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.transform.Scale;

import netscape.javascript.JSObject;

import org.daltenia.client.asynch.MessageBusFactory;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Browser;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElementColumn;

public class BROWSERElement extends PageElementColumn {

	CC_Browser m_browser;

	// WebView holds members weakly: the bridge lives as long as the element
	CCMessageBridge m_bridge = new CCMessageBridge();

	public class CCMessageBridge {
		/**
		 * Called from page script as window.CCMessageBridge.processMessage(text); the text is
		 * passed on to the bus unchanged.
		 */
		public void processMessage(String message) {
			CLog.L.log(CLog.LL_INF, "Receiving message from page: " + message);
			MessageBusFactory.getInstance().sendMessage(message);
		}
	}

	class RunIfLoaded implements Runnable {

		@Override
		public void run() {
			try {
				new CCMessageBridge();
				// Runs as the load callback, so the window object belongs to the newly loaded
				// page.
				JSObject window = (JSObject) m_browser.getNode().getEngine().executeScript("window");
				// The object registered is the m_bridge field, not a new instance.
				window.setMember("CCMessageBridge", m_bridge);
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_INF, "Problem when adding message bridge to page", t);
			}
		}

	}

	String m_url;
	boolean m_changeUrl = false;

	String m_highlightid;
	boolean m_changeHighlightid = false;

	String m_triggerprint;
	boolean m_changeTriggerprint = false;

	public void setUrl(String value) {
		m_url = value;
		m_changeUrl = true;
	}

	public String getUrl() {
		return m_url;
	}

	public void setHighlightid(String value) {
		m_highlightid = value;
		m_changeHighlightid = true;
	}

	public String getHighlightid() {
		return m_highlightid;
	}

	public void setTriggerprint(String value) {
		m_triggerprint = value;
		m_changeTriggerprint = true;
	}

	public String getTriggerprint() {
		return m_triggerprint;
	}

	@Override
	public CC_Control getComponent() {
		return m_browser;
	}

	@Override
	public void createComponent() {
		m_browser = new CC_Browser(getPage());
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();

		if (m_changeUrl) {
			m_changeUrl = false;

			// add message bridge to the content once loaded
			String url = getPage().convertWebappReferenceToURL(m_url);
			Runnable r = new RunIfLoaded();
			m_browser.showURL(url, r);
		}

		if (m_changeHighlightid) {
			m_changeHighlightid = false;
			if (m_highlightid != null) {
				// The highlight is queued to run later rather than during data application.
				CCFxUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						highlight();
					}
				});
			}
		}
		
		if (m_changeTriggerprint) {
			m_changeTriggerprint = false;
			if (m_triggerprint != null) {
				// Printing is queued with invokeMuchLater instead of running during data
				// application.
				CCFxUtil.invokeMuchLater(new Runnable() {
					@Override
					public void run() {
						printBrowserHardCopy();
					}
				});
			}
		}
		
	}
	
	@Override
	public void destroyElement() {
		super.destroyElement();
		m_browser = null;
		m_url = null;
		m_highlightid = null;
	}

	private void printBrowserHardCopy() {
		try
		{
		  // Scale the browser to fit the printable area of the default printer
		  Printer printer = Printer.getDefaultPrinter();
		  PageLayout pageLayout = printer.createPageLayout(Paper.A4, PageOrientation.PORTRAIT, Printer.MarginType.DEFAULT);
		  // The scale fits the node into the A4 portrait printable area while keeping its
		  // proportions: a printable area of 500x700 and a browser of 1000x700 give scaleX 0.5,
		  // scaleY 1.0 and a scale of 0.5.
		  double scaleX = pageLayout.getPrintableWidth() / m_browser.getBoundsInParent().getWidth();
		  double scaleY = pageLayout.getPrintableHeight() / m_browser.getBoundsInParent().getHeight();
		  double scale = Math.min(scaleX, scaleY);
		  Scale scaleObj = new Scale(scale, scale);
		  m_browser.getTransforms().add(scaleObj);
		  PrinterJob job = PrinterJob.createPrinterJob();
		  if(job != null)
		  {
		    // Print the node
		    boolean success = job.printPage(m_browser);
		    if(success) {
		      job.endJob();
		    }
		    // The temporary scale transform is taken off again whether or not the page printed.
		    m_browser.getTransforms().remove(scaleObj);
		  }
		}
		catch (Throwable t)
		{
			CLog.L.log(CLog.LL_INF, "Problem occurred when printing browser content", t);
		}

	}

	private void highlight() {
		// The queued call can run after destroyElement has cleared the id.
		if (m_highlightid == null)
			return;
		try {
			CLog.L.log(CLog.LL_INF, "Sending hightlight id to BROWSER instance");
			// escape the id so it stays a string literal in the script
			String escapedId = m_highlightid.replace("\\", "\\\\").replace("\"", "\\\"");
			// For the id a"b the script run is cceditorbridgehighlightcontrol("a\"b").
			m_browser.getNode().getEngine().executeScript("cceditorbridgehighlightcontrol(\"" + escapedId + "\")");
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem when sending highlightid to contained page", t);
		}

	}
}
