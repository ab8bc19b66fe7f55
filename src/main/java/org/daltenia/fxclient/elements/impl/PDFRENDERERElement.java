/*
 * Shows a PDF in a CC_PdfViewer and prints it on request. The setters store server attributes,
 * several with change flags; applyComponentData then loads, displays, prints and restyles
 * according to those flags. PDF bytes either arrive as a hex string through setPdf or are fetched
 * from pdfurl when triggerrenderpdf changes. Printing runs on its own thread through the viewer,
 * and the print result can be reported back to the server. The static block stops class
 * initialisation when JPedal's PdfDecoder cannot be loaded.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.stage.Window;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.print.ImagePrinter;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_PdfViewer;
import org.daltenia.fxclient.cccontrols.impl.CC_ZoomContent;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.elements.PageElementColumn;
import org.jpedal.PdfDecoder;

public class PDFRENDERERElement extends PageElementColumn {

	PDFRENDERERElement m_this = this;
	
	/**
	 * Stays null until a PDF is set or loaded; a print trigger is ignored while it is null.
	 */
	byte[] m_pdf = null;
	String m_triggerprint;
	String m_triggerrenderpdf;
	String m_pdfurl;
	boolean m_withprintdialog = true;
	String m_clientprintername;
	String m_clientprintertrayname;
	int m_numberofcopies = 1;
	boolean m_changePdf = false;
	boolean m_changeTriggerprint = false;
	boolean m_changeTriggerrenderpdf = false;
	/**
	 * When true, the print result is sent back to the server through notifyServer.
	 */
	boolean m_withserverprintnotification = false;
	String m_filename;
	boolean m_changeFilename = false;
	double m_paperwidth = 8.267;
	double m_paperheight = 11.692;
	double m_papermargin = 0.1;
	boolean m_bigicons = false;
	boolean m_changeBigicons = false;
	boolean m_abortonwrongprintername = false;
	String m_defaultzoomlevel = null;
	boolean m_changeDefaultzoomlevel = false;
	
	CC_PdfViewer m_pdfViewer;
	
	//
	// Validation that JPedal is available
	//
	static
	{
		// Referencing PdfDecoder.class makes the JVM resolve the JPedal class. If that fails, the
		// error is logged and an Error aborts initialisation of this class and its subclasses.
		try
		{
			Class c = PdfDecoder.class;
		}
		catch (Throwable t)
		{
			CLog.L.log(CLog.LL_INF, "PdfDecoder (JPedal) is not available", t);
			throw new Error ("PdfDecoder (JPedal) is not available", t);
		}
		
	}
	
	//
	// Data binding
	//
	/**
	 * defaultzoomlevel
	 * -------------------------------------------------------------------
	 */
	public void setDefaultzoomlevel (String value) {
		m_defaultzoomlevel = value;
		m_changeDefaultzoomlevel = true;
	}
	public String getDefaultzoomlevel () {
		return m_defaultzoomlevel;
	}
	/**
	 * bigicons
	 * -------------------------------------------------------------------
	 */
	public void setBigicons (String value) {
		m_bigicons = ValueManager.decodeBoolean(value, false);
		m_changeBigicons = true;
	}
	public String getBigicons () {
		return m_bigicons + "";
	}
	/**
	 * paperheight
	 * -------------------------------------------------------------------
	 */
	public void setPaperheight (String value) {
		// The paper size and margin setters raise no change flag because the values are only read
		// when a print starts; the same holds for the printer name, tray, copies and dialog
		// options.
		m_paperheight = ValueManager.decodeDouble(value, 11.692);
	}
	public String getPaperheight () {
		return m_paperheight + "";
	}
	/**
	 * paperwidth
	 * -------------------------------------------------------------------
	 */
	public void setPaperwidth (String value) {
		m_paperwidth = ValueManager.decodeDouble(value, 8.267);
	}
	public String getPaperwidth () {
		return m_paperwidth + "";
	}
	/**
	 * papermargin
	 * -------------------------------------------------------------------
	 */
	public void setPapermargin (String value) {
		m_papermargin = ValueManager.decodeDouble(value, 0.1);
	}
	public String getPapermargin () {
		return m_papermargin + "";
	}
	/**
	 * triggerrenderpdf
	 * -------------------------------------------------------------------
	 */
	public void setTriggerrenderpdf (String value) {
		m_triggerrenderpdf = value;
		m_changeTriggerrenderpdf = true;
	}
	public String getTriggerrenderpdf () {
		return m_triggerrenderpdf;
	}
	/**
	 * pdfurl
	 * -------------------------------------------------------------------
	 */
	public void setPdfurl (String value) {
		// pdfurl only takes effect when triggerrenderpdf next changes, which calls loadPdf.
		m_pdfurl = value;
	}
	public String getPdfurl () {
		return m_pdfurl;
	}
	/**
	 * pdf
	 * -------------------------------------------------------------------
	 */
	public void setPdf (String value) {
		if (value != null) {
			CLog.L.log(CLog.LL_INF, "New PDF to be rendered: length of hexstring: " + value.length());
		}
		// Whenever decodeHexString returns null, an empty array is stored instead. After setPdf,
		// m_pdf is therefore never null and a later print trigger is not skipped.
		m_pdf = ValueManager.decodeHexString(value);
		if (m_pdf == null) {
			m_pdf = new byte[0];
		}
		if (value != null) {
			CLog.L.log(CLog.LL_INF, "New PDF to be rendered: number of bytes: " + m_pdf.length);
		}
		m_changePdf = true;
	}
	public String getPdf () {
		// The PDF bytes are never encoded back; the getter always returns an empty string.
		return "";
	}
	/**
	 * triggerprint
	 * -------------------------------------------------------------------
	 */
	public void setTriggerprint (String value) {
		m_triggerprint = value;
		m_changeTriggerprint = true;
	}
	public String getTriggerprint () {
		return m_triggerprint;
	}
	/**
	 * withprintdialog
	 * -------------------------------------------------------------------
	 */
	public void setWithprintdialog (String value) {
		m_withprintdialog = ValueManager.decodeBoolean(value, true);
	}
	public String getWithprintdialog () {
		return m_withprintdialog + "";
	}
	/**
	 * clientprintername
	 * -------------------------------------------------------------------
	 */
	public void setClientprintername (String value) {
		m_clientprintername = value;
	}
	public String getClientprintername () {
		return m_clientprintername;
	}
	/**
	 * clientprintertrayname
	 * -------------------------------------------------------------------
	 */
	public void setClientprintertrayname (String value) {
		m_clientprintertrayname = value;
	}
	public String getClientprintertrayname () {
		return m_clientprintertrayname;
	}
	/**
	 * numberofcopies
	 * -------------------------------------------------------------------
	 */
	public void setNumberofcopies (String value) {
		m_numberofcopies = ValueManager.decodeInt(value, 1);
	}
	public String getNumberofcopies () {
		return m_numberofcopies + "";
	}
	/**
	 * withserverprintnotification
	 * -------------------------------------------------------------------
	 */
	public void setWithserverprintnotification (String value) {
		m_withserverprintnotification = ValueManager.decodeBoolean(value, false);
	}
	public String getWithserverprintnotification () {
		return m_withserverprintnotification + "";
	}
	/**
	 * filename
	 * -------------------------------------------------------------------
	 */
	public void setFilename (String value) {
		m_filename = value;
		m_changeFilename = true;
	}
	public String getFilename () {
		return m_filename;
	}
	/**
	 * abortonwrongprintername
	 * -------------------------------------------------------------------
	 */
	public void setAbortonwrongprintername (String value) {
		m_abortonwrongprintername = ValueManager.decodeBoolean(value, false);
	}
	public String getAbortonwrongprintername () {
		return m_abortonwrongprintername + "";
	}
	
	//
	// Lifecycle etc.
	//
	@Override
	public void createComponent() {
		m_pdfViewer = new CC_PdfViewer(getPage());
	}

	@Override
	public void destroyElement () {
		super.destroyElement();
		m_pdfViewer = null;
	}
	
	@Override
	public CC_Control getComponent () {
		return m_pdfViewer;
	}
	
	@Override
	public void applyComponentData () {
		super.applyComponentData();
		if (m_changeTriggerrenderpdf) {
			m_changeTriggerrenderpdf = false;
			// Any non-null trigger value fetches the PDF from pdfurl and forces the display update
			// below. This block must come before the m_changePdf check so the fetched bytes are
			// shown in the same pass.
			if (m_triggerrenderpdf != null) {
				loadPdf();
				m_changePdf = true;
			}
		}
		if (m_changePdf) {
			m_changePdf = false;
			m_pdfViewer.loadPdf(m_pdf);
		}
		if (m_changeTriggerprint) {
			m_changeTriggerprint = false;
			if (m_triggerprint != null) {
				// Printing runs on a new thread so applyComponentData returns without waiting for
				// the printer; a trigger arriving before any PDF was set is dropped.
				if (m_pdf != null) {
					Runnable printRunner = new Runnable()
					{
						@Override
						public void run ()
						{
							printExecuteInPrintThread();
						}
					};
					Thread printThread = new Thread (printRunner);
					printThread.start();
				}
			}
		}
		if (m_changeBigicons) {
			m_changeBigicons = false;
			if (m_bigicons) {
				m_pdfViewer.switchToBigIcons();
			} else {
				m_pdfViewer.switchToSmallIcons();
			}
		}
		if (m_changeDefaultzoomlevel) {
			m_changeDefaultzoomlevel = false;
			// "width" maps to WIDTH and "height" to HEIGHT; any other value, null included, falls
			// back to FILL.
			if ("width".equals(m_defaultzoomlevel)) {
				m_pdfViewer.setDefaultZoomLevel(CC_ZoomContent.ZoomLevel.WIDTH);
			} else if ("height".equals(m_defaultzoomlevel)) {
				m_pdfViewer.setDefaultZoomLevel(CC_ZoomContent.ZoomLevel.HEIGHT);
			} else {
				m_pdfViewer.setDefaultZoomLevel(CC_ZoomContent.ZoomLevel.FILL);
			}
		}
		// Icon enabling follows the element's enabled state on every pass, not only on change.
		m_pdfViewer.setIconsEnabled(getEnabledBoolean());
		
	}
	
	/**
	 * A null result or detail becomes an empty string before both are encoded as arguments of a
	 * pdfprinternotification call to the element's action.
	 */
	public void notifyServer (String result, String detail) {
		if (result == null) {
			result = "";
		}
		if (detail == null) {
			detail = "";
		}
		String method = ValueManager.encodeMethod("pdfprinternotification", new String[]{result, detail});
		getPage().callServerWhenPossible(this, getId() + ".action", method, null);
	}
	
	private void printExecuteInPrintThread () {
		// Runs on the print thread. The image scale comes from the "pdfprintimagescale" style
		// value, with 7.0 passed as decodeFloat's default. The owning window and a callback that
		// forwards the result go to the viewer's print call along with the stored printer options.
		String scaleStr = CCStyleExtensionManager.getInstance(getPage()).getStyleValue("pdfprintimagescale", null);
		float scale = ValueManager.decodeFloat(scaleStr, 7.0f);
		Window w = getPage().getOwningFrame();
		ImagePrinter.ICallBack printCallBack = new ImagePrinter.ICallBack() {
			@Override
			public void callBack(ImagePrinter.PrintResult printResult) {
				processCallBack(printResult);
			}
		};
		m_pdfViewer.print(m_clientprintername, m_clientprintertrayname, m_numberofcopies, m_withprintdialog, m_abortonwrongprintername, m_paperwidth, m_paperheight, m_papermargin, scale, w, printCallBack);
	}
	
	public void processCallBack (ImagePrinter.PrintResult printResult) {
		// Without the notification option the result is dropped; otherwise the server call is
		// queued through CCFxUtil.invokeLater instead of being made from the thread that delivers
		// the callback.
		if (m_withserverprintnotification) {
			CLog.L.log (CLog.LL_INF, "Sending print notification to server: " + printResult);
			CCFxUtil.invokeLater(new Runnable() {
				@Override
				public void run() {
					notifyServer(printResult.getResult().toString(), printResult.getDetail());
				}
			});
		}
	}
	
	private void loadPdf () {
		try {
			CLog.L.log(CLog.LL_INF, "Loading pdf via URL " + m_pdfurl);
			// The transfer carries the page's session id and session check id, and the URL is
			// resolved from a webapp reference. A transfer exception is rethrown so that it
			// reaches the catch below.
			DataTransfer dt = new DataTransfer(null, getPage().getJSessionId(), getPage().getCcSessionCheckId());
			String url = getPage().convertWebappReferenceToURL(m_pdfurl);
			CLog.L.log(CLog.LL_INF, "Full URL is " + url);
			dt.readBytesFromURL(url);
			if (dt.getDataTransferException() != null) {
				throw dt.getDataTransferException();
			}
			m_pdf = dt.getResponseBytes();
		} catch (Throwable t) {
			// Any failure is logged and leaves an empty array, so the viewer is then given an
			// empty PDF rather than stale bytes.
			CLog.L.log(CLog.LL_INF, "Error occurred when loading url", t);
			m_pdf = new byte[0];
		}
	}
	
}
