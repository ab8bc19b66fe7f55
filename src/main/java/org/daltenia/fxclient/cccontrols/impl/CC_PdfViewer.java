/*
 * Keeps the PDF bytes and a JPedal decoder for display, showing one page at a time. The tool bar
 * buttons turn a step into a page number and call showPage, which renders the page into the image
 * inside the zoom area and updates the label and buttons. m_pageNumber is 0 when no page can be
 * shown, otherwise 1..m_pageCount. Printing opens a second decoder on the same bytes, writes each
 * page as a temporary PNG file and passes the file names to an ImagePrinter.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.awt.image.BufferedImage;
import java.io.File;

import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.image.WritableImage;
import javafx.stage.Window;

import javax.imageio.ImageIO;

import org.daltenia.client.print.ImagePrinter;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.page.Page;
import org.jpedal.PdfDecoder;

/**
 * Shows one page of a PDF at a time (rendered to an image by JPedal) in a zoomable area, with a
 * tool bar to go through the pages; prints all pages as images.
 */
public class CC_PdfViewer extends CC_Control {

	/**
	 * Scale passed to the decoder for screen rendering; printing uses the scale given to print.
	 */
	static float DISPLAYSCALE = 2.0f;

	/**
	 * Fixed width of the page label between the buttons; also part of the minimum width.
	 */
	static int PAGELABELWIDTH = 80;

	/**
	 * Kept so that print can open its own decoder on the same data.
	 */
	byte[] m_pdf;
	PdfDecoder m_decoder;
	int m_pageCount = 0;
	/**
	 * 0 while there is no page to show.
	 */
	int m_pageNumber = 0;
	boolean m_bigIcons = false;
	boolean m_iconsEnabled = true;

	CC_Button m_first;
	CC_Button m_previous;
	CC_Button m_next;
	CC_Button m_last;
	CC_Label m_pageLabel;
	CC_Image m_image;
	CC_ZoomContent<CC_Image> m_zoom;

	public CC_PdfViewer(Page page) {
		super(page);
		m_first = createButton("|<", 0);
		m_previous = createButton("<", -1);
		m_pageLabel = new CC_Label(page);
		m_pageLabel.setAlignment(Pos.CENTER);
		addCCControl(m_pageLabel);
		m_next = createButton(">", 1);
		m_last = createButton(">|", Integer.MAX_VALUE);
		m_image = new CC_Image(page);
		m_zoom = new CC_ZoomContent<CC_Image>(page, m_image);
		addCCControl(m_zoom);
		// With no PDF loaded all four buttons start disabled.
		updateButtons();
	}

	/**
	 * step: pages to go (0: to the first page, MAX_VALUE: to the last).
	 */
	private CC_Button createButton(String text, int step) {
		CC_Button result = new CC_Button(getImageLoader());
		result.setText(text);
		result.setListener(ccEvent -> {
			// On page 3 of 5, "<" gives 2 and ">|" gives 5; the result is clamped to 1..count.
			// With count 0 the clamp gives 1, which showPage turns into 0.
			int page = step == 0 ? 1 : step == Integer.MAX_VALUE ? m_pageCount : m_pageNumber + step;
			showPage(Math.max(1, Math.min(m_pageCount, page)));
		});
		addCCControl(result);
		return result;
	}

	/**
	 * Empty or unreadable data shows no page.
	 */
	public void loadPdf(byte[] pdf) {
		m_pdf = pdf;
		if (m_decoder != null) {
			// The old document is closed before a new one replaces it.
			m_decoder.closePdfFile();
			m_decoder = null;
		}
		// Reset before reading, so a failure leaves no pages.
		m_pageCount = 0;
		if (pdf != null && pdf.length > 0) {
			try {
				m_decoder = new PdfDecoder(true);
				m_decoder.openPdfArray(pdf);
				m_pageCount = m_decoder.getPageCount();
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "PDF could not be read", t);
				// The decoder is dropped on any failure, including errors, and the viewer shows an
				// empty page.
				m_decoder = null;
			}
		}
		// Becomes page 0 in showPage when the document has no pages.
		showPage(1);
	}

	private void showPage(int pageNumber) {
		// Only the upper limit is clamped; callers pass at least 1.
		m_pageNumber = Math.min(pageNumber, m_pageCount);
		// the zoom area needs some content size: an empty pixel when there is no page
		m_image.setImage(new WritableImage(1, 1));
		if (m_pageNumber > 0) {
			try {
				// Replaces the placeholder; if rendering fails the empty pixel stays and the label
				// still shows the page number.
				m_image.setImage(SwingFXUtils.toFXImage(renderPage(m_decoder, m_pageNumber, DISPLAYSCALE), null));
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "PDF page " + m_pageNumber + " could not be rendered", t);
			}
		}
		// For example "3 / 5"; empty when there is no document.
		m_pageLabel.setText(m_pageCount == 0 ? "" : m_pageNumber + " / " + m_pageCount);
		m_zoom.resetCurrentZoom();
		updateButtons();
		notifyChangeOfControlSize();
	}

	private static BufferedImage renderPage(PdfDecoder decoder, int pageNumber, float scale) throws Exception {
		// Scale and page must be set on the decoder before the image is taken; the decoder is a
		// parameter so printing can use its own.
		decoder.setPageParameters(scale, pageNumber);
		return decoder.getPageAsImage(pageNumber);
	}

	public void setDefaultZoomLevel(CC_ZoomContent.ZoomLevel zoomLevel) {
		m_zoom.setDefaultZoomLevel(zoomLevel);
		notifyChangeOfControlSize();
	}

	public void setIconsEnabled(boolean iconsEnabled) {
		m_iconsEnabled = iconsEnabled;
		updateButtons();
	}

	private void updateButtons() {
		// First and previous need a page before the current one, next and last a page after it;
		// disabled icons turn all off.
		m_first.setCCEnabled(m_iconsEnabled && m_pageNumber > 1);
		m_previous.setCCEnabled(m_iconsEnabled && m_pageNumber > 1);
		m_next.setCCEnabled(m_iconsEnabled && m_pageNumber < m_pageCount);
		m_last.setCCEnabled(m_iconsEnabled && m_pageNumber < m_pageCount);
	}

	public void switchToBigIcons() {
		m_bigIcons = true;
		notifyChangeOfControlSize();
	}

	public void switchToSmallIcons() {
		m_bigIcons = false;
		notifyChangeOfControlSize();
	}

	/**
	 * Width and height of the tool bar buttons (at least what their text needs).
	 */
	private int findIconSize() {
		// 36 or 24 pixels, or more if a button's text needs it; buttons are square.
		int result = m_bigIcons ? 36 : 24;
		for (CC_Button button : new CC_Button[] { m_first, m_previous, m_next, m_last }) {
			CCDimension size = button.getMinimumSize();
			result = Math.max(result, Math.max(size.width, size.height));
		}
		return result;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		int size = findIconSize();
		// Four buttons plus the label wide, and the tool bar plus 100 pixels for the page area
		// high.
		return new CCDimension(4 * size + PAGELABELWIDTH, size + 100);
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		int size = findIconSize();
		int x = 0;
		// Laid out from left to right in this order; the tool bar is one button size high.
		for (CC_Control control : new CC_Control[] { m_first, m_previous, m_pageLabel, m_next, m_last }) {
			int controlWidth = control == m_pageLabel ? PAGELABELWIDTH : size;
			control.setBounds(x, 0, controlWidth, size);
			x += controlWidth;
		}
		// The zoom area takes everything below the tool bar.
		m_zoom.setBounds(0, size, width, Math.max(0, height - size));
	}

	/**
	 * Renders every page at the given scale into a temporary image file and prints the files. The
	 * result (also a failure when rendering) goes to the call back.
	 */
	public void print(String printerName, String printerTrayName, int numberOfCopies, boolean withPrintDialog,
			boolean abortOnWrongPrinterName, double paperWidth, double paperHeight, double paperMargin, float scale, Window owner,
			ImagePrinter.ICallBack callBack) {
		ImagePrinter printer = new ImagePrinter(paperWidth, paperHeight, paperMargin, this);
		printer.setPrinterName(printerName);
		printer.setPrinterTrayName(printerTrayName);
		printer.setNumberOfCopies(numberOfCopies);
		printer.setWithUserDialog(withPrintDialog);
		printer.setAbortOnWrongPrinterName(abortOnWrongPrinterName);
		// an own decoder: printing runs in its own thread
		PdfDecoder decoder = new PdfDecoder(true);
		try {
			decoder.openPdfArray(m_pdf);
			for (int pageNumber = 1; pageNumber <= decoder.getPageCount(); pageNumber++) {
				File file = File.createTempFile("ccpdfprint", ".png");
				// Temporary files are deleted only when the JVM exits.
				file.deleteOnExit();
				ImageIO.write(renderPage(decoder, pageNumber, scale), "png", file);
				printer.addImageFileName(file.getAbsolutePath());
			}
		} catch (Throwable t) {
			// Any failure while rendering or writing reports ERROR with the stack trace and prints
			// nothing; the decoder is closed in either case.
			callBack.callBack(new ImagePrinter.PrintResult(ImagePrinter.RESULTCODE.ERROR, ValueManager.getStackstraceString(t)));
			return;
		} finally {
			decoder.closePdfFile();
		}
		// Printing starts only after all pages are written, and its result goes to the same call
		// back.
		printer.printImages(callBack);
	}

}
