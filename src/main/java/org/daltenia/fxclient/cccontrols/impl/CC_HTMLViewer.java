/*
 * Shows HTML in a WebView and routes link clicks back to Java. showHtml wraps the content in a
 * "ccmeasure" div and rewrites every anchor so that a click calls window.ccInvoker, the bridge
 * object installed after each successful page load. The bridge passes the link target to the
 * listener on the FX thread. When no preferred height is set, the control measures the rendered
 * height through JavaScript after each load and each width change, and reports that height as its
 * minimum size.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Simple HTML viewer
 */
public class CC_HTMLViewer extends CC_ControlHoldingInnerControl<WebView> {

	public CC_HTMLViewer(IImageLoader imageLoader, IListener listener) {
		super(new WebView(), imageLoader);
		m_listener = listener;
		init();
	}

	private void init() {
		getNode().getEngine().javaScriptEnabledProperty().set(true);
		getNode().getEngine().getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {

			public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {

				// The bridge has to be set again on every successful load, because loadContent
				// replaces the page and its window object.
				if (newState == Worker.State.SUCCEEDED) {

					JSObject win = (JSObject) getNode().getEngine().executeScript("window");

					win.setMember("ccInvoker", m_bridge);
				}
			}
		});

	}

	// WebView holds the bridge only weakly
	Bridge2FX m_bridge = new Bridge2FX();

	/**
	 * Object that the page reaches as ccInvoker; invoke receives the original href of the clicked
	 * link and forwards it to the listener later through CCFxUtil.invokeLater.
	 */
	public class Bridge2FX {

		public void invoke(String id) {
			if (m_listener != null) {
				CCFxUtil.invokeLater(new Runnable() {
					@Override
					public void run() {
						m_listener.reactOnInvoke(id);
					}
				});
			}
		}
	}

	String m_html;

	public void showHtml(String html) {
		m_html = html;
		m_html = upgradeHTML(m_html);
		m_html = upgradeHTMLLinks(m_html);
		// Resets the remembered width so that the next setBounds measures the new content even if
		// the width has not changed.
		m_lastWidth = -1;
		getNode().getEngine().loadContent(m_html);
		if (getPreferredSizeHeight() == Integer.MIN_VALUE)
			adjustHeight();
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension result = new CCDimension(100, 100);
		// Integer.MIN_VALUE marks an unset preferred height; only then does the measured content
		// height plus 20 drive the minimum height.
		if (getPreferredSizeHeight() == Integer.MIN_VALUE) {
			result.height = m_contentHeight + 20;
		}
		return result;
	}

	int m_lastWidth = -1;

	int m_contentHeight;

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		// Wrapping depends on width, so a new width can change the content height and triggers a
		// fresh measurement.
		if (getPreferredSizeHeight() == Integer.MIN_VALUE && m_lastWidth != width) {
			adjustHeight();
			m_lastWidth = width;
		}
	}

	private void adjustHeight() {
		CCFxUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					// Measures the wrapper div added by upgradeHTML and falls back to the body
					// height; results that are not Integer are ignored.
					Object result = getNode().getEngine().executeScript("document.getElementById(\"ccmeasure\").offsetHeight");
					if (result == null)
						result = getNode().getEngine().executeScript("document.body.offsetHeight");
					if (result == null)
						return;
					if (result instanceof Integer) {
						int newContentHeight = (Integer) result;
						CLog.L.log(CLog.LL_INF, "newContentHeight: " + newContentHeight);
						int difference = Math.abs(newContentHeight - m_contentHeight);
						// Changes of 10 or less are dropped: with a stored height of 200, a new
						// value of 205 changes nothing, while 230 is stored, giving a minimum
						// height of 250, and the parent is told of the new size.
						if (difference > 10) {
							CLog.L.log(CLog.LL_INF, "Difference in content height: " + newContentHeight + "/" + m_contentHeight);
							m_contentHeight = newContentHeight;
							notifyChangeOfControlSize();
						}
					}
				} catch (Throwable t) {
					CLog.L.log(CLog.LL_ERR, "", t);
				}
			}
		});
	}

	protected String upgradeHTML(String html) {
		if (html == null)
			return null;
		// Only the exact "<body>" tag is matched, and String.replace changes every occurrence.
		// Plain fragments such as "Hi" become <html><body><div
		// id="ccmeasure">Hi</div></body></html>.
		if (html.contains("<body>")) {
			html = html.replace("<body>", "<body><div id=\"ccmeasure\">");
			html = html.replace("</body>", "</div></body>");
		} else if (html.contains("<html>")) {
			html = html.replace("<html>", "<html><body><div id=\"ccmeasure\">");
			html = html.replace("</html>", "</div></body></html>");
		} else
			html = "<html><body><div id=\"ccmeasure\">" + html + "</div></body></html>";
		return html;
	}

	protected String upgradeHTMLLinks(String html) {
		if (html == null)
			return null;
		int index1 = 0;
		int index2 = 0;
		while (true) {
			// Each pass rewrites the first remaining anchor. The rewritten tag starts with "<a
			// onclick", so it is not found again, and the loop ends when no "<a href='" with a
			// closing quote remains.
			index1 = html.indexOf("<a href='");
			index2 = html.indexOf("'", index1 + 9);
			if (index1 < 0 || index2 < 0)
				break;
			String href = html.substring(index1 + 9, index2);
			// Drops the closing quote of the href; the rest of the original tag, such as
			// ">go</a>", follows the fragment that buildInvokeLink leaves open.
			html = html.substring(0, index1) + buildInvokeLink(href) + html.substring(index2 + 1);
		}
		while (true) {
			index1 = html.indexOf("<a href=\"");
			index2 = html.indexOf("\"", index1 + 9);
			if (index1 < 0 || index2 < 0)
				break;
			String href = html.substring(index1 + 9, index2);
			html = html.substring(0, index1) + buildInvokeLink(href) + html.substring(index2 + 1);
		}
		return html;
	}

	private static String buildInvokeLink(String href) {
		// Double quotes are escaped because the value goes into a double-quoted attribute.
		// Example: href x becomes <a
		// onclick='ccInvoker.invoke(this.getAttribute("data-ccinvoke"))' data-ccinvoke="x"
		// href='ccInvoker'.
		String attributeValue = href.replace("\"", "&quot;");
		return "<a onclick='ccInvoker.invoke(this.getAttribute(\"data-ccinvoke\"))' data-ccinvoke=\"" + attributeValue + "\" href='ccInvoker'";
	}

	public interface IListener {
		public void reactOnInvoke(String id);
	}

	IListener m_listener;

}
