/*
 * Turns the HTML viewer into an editing area that is built from an HTML template loaded from the
 * classpath. The shown content becomes the template's body, and it is made contentEditable when
 * the control is enabled at the moment showHtml runs. Edited content is read back by calling the
 * page's createHTML() function and can be turned into a SmartText. No invoke listener is passed,
 * so clicks on rewritten links reach no Java code.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.event.EventHandler;
import javafx.scene.web.WebEvent;

import org.daltenia.client.util.file.ClassloaderReader;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.SmartText;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * 
 * Having a simple HTMLViewer "converted" into an editable area.
 *
 */
public class CC_HTMLViewerEditor extends CC_HTMLViewer {

	public CC_HTMLViewerEditor(IImageLoader imageLoader) {
		super(imageLoader, null);

		getNode().getEngine().setOnAlert(new EventHandler<WebEvent<String>>() {
			@Override
			public void handle(WebEvent<String> event) {
				for (int i = 0; i < 20; i++)
					CLog.L.log(CLog.LL_INF, "ALERT: " + event.getData() + "");
			}
		});
	}

	@Override
	public void setCCEnabled(boolean value) {
		super.setCCEnabled(value);
		// The WebView node stays enabled even when the control is disabled; editability is set by
		// the contentEditable body attribute instead.
		getNode().setDisable(false);
	}

	public void showSmartText(SmartText smartText) {
		if (smartText == null) {
			showHtml("");
		} else {
			String html = smartText.toHTMLString();
			showHtml(html);
		}
	}

	@Override
	protected String upgradeHTML(String html) {
		if (html == null)
			html = "";
		html = html.replace("<html>", "");
		html = html.replace("</html>", "");
		// The enabled state is read only when content is shown, so changing it later does not
		// affect editability until the next showHtml call.
		if (getCCEnabled())
			html = "<body contentEditable=\"true\">" + html + "</body>";
		else
			html = "<body>" + html + "</body>";

		// embed the body into the HTML template
		String result = (new ClassloaderReader()).readUTF8File("org/daltenia/fxclient/cccontrols/impl/CC_HTMLViewerEditorTemplate.html", true);
		// Every "@@body@@" placeholder in the template is replaced by the body element built
		// above.
		result = result.replace("@@body@@", html);

		return result;
	}

	@Override
	public int getPreferredSizeHeight() {
		int result = super.getPreferredSizeHeight();
		// Never returns Integer.MIN_VALUE, so the inherited automatic content-height measurement
		// in showHtml, setBounds and calculateMinimumSize never runs; an unset height becomes 100.
		if (result == Integer.MIN_VALUE)
			result = 100;
		return result;
	}

	public String getHtml() {
		// Returns the string result of the page's createHTML() function.
		return (String) getNode().getEngine().executeScript("createHTML()");
	}

	public SmartText getSmartText() {
		String html = getHtml();
		return SmartText.createSmartTextByHTML(html);
	}

	public void scrollToAnchor() {
		// scrolling is executed with a short delay
		CCFxUtil.invokeWithDelay(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs after a delay of 25; any failure is only logged at info level.
					getNode().getEngine().executeScript("ccScrollToAnchor()");
				} catch (Throwable t) {
					CLog.L.log(CLog.LL_INF, "", t);
				}
			}
		}, 25);
	}
}
