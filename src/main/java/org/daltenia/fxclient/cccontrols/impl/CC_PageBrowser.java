/*
 * Hosts a PageBrowser node as a CC control that loads pages into a page container. showPage
 * destroys any current container and takes a ccstyle value from the page string. It reinitializes
 * the style only when the style differs from the last successful one. It then initializes the
 * browser and registers itself as the external parent of the new container. In preview mode, mouse
 * presses and right releases are reported to the listener with the id of a chosen control instead
 * of being handled normally.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.stage.Window;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageBrowser;
import org.daltenia.fxclient.elements.PageContainer;
import org.daltenia.fxclient.page.GlobalEventHandler;
import org.daltenia.fxclient.page.Page;

public class CC_PageBrowser extends CC_ControlHoldingInnerControl<PageBrowser> implements PageContainer.IExternalCCParent {

	PageBrowser m_pageBrowser;

	Window m_owningWindow;

	IListener m_listener;

	/**
	 * Receives the id of the control picked in preview mode, with the shift and control key states
	 * at the time of the event.
	 */
	public static interface IListener {
		public void reactOnServerToBeCalled(String ccid, boolean shiftkeypressed, boolean controlkeypressed);
	}

	boolean m_previewmode = false;

	public CC_PageBrowser(Window owningWindow, IImageLoader imageLoader, String style, boolean usedAsSubpage) {
		super(new PageBrowser(owningWindow), imageLoader);
		m_pageBrowser = getNode();
		m_isTopLayout = true;
		m_style = style;
		m_owningWindow = owningWindow;
		m_usedAsSubpage = usedAsSubpage;
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	public boolean getPreviewmode() {
		return m_previewmode;
	}

	public void setPreviewmode(boolean previewmode) {
		m_previewmode = previewmode;
	}

	public PageBrowser getPageBrowser() {
		return m_pageBrowser;
	}

	String m_style = null;

	/**
	 * Style for which CCFxUtil.initializeStyle last succeeded; it stays unchanged after a failed
	 * attempt, so the next showPage tries again.
	 */
	String m_styleOfLastInitialization = null;
	
	boolean m_usedAsSubpage = false;
	
	/**
	 * A ccstyle parameter within the page overrides the current style.
	 */
	public void showPage(String url, String page) {

		// The old container is destroyed before init builds the new page, so the two never
		// coexist.
		removePage();

		String urlStyle = findStyleFromURL(page);
		if (urlStyle != null) {
			m_style = urlStyle;
		}

		if (ValueManager.checkIfStringsAreEqual(m_styleOfLastInitialization, m_style) == false) {
			boolean success = CCFxUtil.initializeStyle(this, m_style, Page.findFullRootUrlNS(url, page));
			if (success) {
				m_styleOfLastInitialization = m_style;
			}
		}
		m_pageBrowser.init(m_owningWindow, url, page, m_style, false, m_usedAsSubpage);

		// The container exists only after init, so it is fetched and registered afterwards, and
		// skipped when init left none.
		if (m_pageBrowser.getPageContainer() != null) {
			m_pageBrowser.getPageContainer().setExternalCCParent(this);
		}
	}

	/**
	 * Returns the text between "ccstyle=" and the next "&" or the end, or null when absent; page
	 * must not be null. Example: "p?ccstyle=blue&x=1" finds index 2, begins at 10, ends at the "&"
	 * at 14 and returns "blue".
	 */
	static public String findStyleFromURL(String page) {
		int index = page.indexOf("ccstyle=");
		if (index >= 0) {
			int beginIndex = index + "ccstyle=".length();
			int endIndex = page.indexOf("&", beginIndex);
			if (endIndex < 0) {
				endIndex = page.length();
			}
			return page.substring(beginIndex, endIndex);
		}
		return null;
	}

	public void removePage() {
		m_pageBrowser.destroyPageContainer();
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		// The container gets the full size at 0,0, since it is placed relative to this control.
		if (m_pageBrowser.getPageContainer() != null) {
			m_pageBrowser.getPageContainer().setBounds(0, 0, width, height);
		}
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		return new CCDimension(10, 10);
	}

	@Override
	public void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {

		// Outside preview mode nothing is handled here and the event does not reach the
		// superclass.
		if (m_previewmode) {
			if (ccEvent.getId() == EVENT_mousePressed || ccEvent.getId() == EVENT_mouseRightReleased) {
				CC_Control triggeringControl = getClickSensitiveControl(controlStack);
				if (triggeringControl != null) {
					if (m_listener != null) {
						m_listener.reactOnServerToBeCalled(triggeringControl.getCCId(), GlobalEventHandler.getShiftKeyIsPressed(),
								GlobalEventHandler.getControlKeyIsPressed());
					}
					// Only a right release gets default handling, and it is deferred until after the
					// listener was told. A press stops here.
					if (ccEvent.getId() == EVENT_mouseRightReleased) {
						CCFxUtil.invokeMuchLater(new Runnable() {

							@Override
							public void run() {
								superReactOnEvent(ccEvent, controlStack);
							}

						});
					}

				}
			}
		}
	}

	@Override
	public void destroy() {
		if (m_pageBrowser != null) {
			m_pageBrowser.destroyPageContainer();
		}
		super.destroy();
	}

	/**
	 * Prefers the topmost entry (scanning from the end) whose id contains _CCINCLUDEID_, else the
	 * bottommost entry with any id (scanning from index 0). Example: ids [null, "a",
	 * "b_CCINCLUDEID_x", "c"] yield "b_CCINCLUDEID_x"; [null, "a", "c"] yields "a"; null when no
	 * entry has an id.
	 */
	private CC_Control getClickSensitiveControl(Stack<CC_Control> controlStack) {
		// first look for controls with IDs containing _CCINCLUDEID_,
		// then fall back to the first control having any ID
		for (int i = controlStack.size() - 1; i >= 0; i--) {
			CC_Control cci = controlStack.get(i);
			if (cci.getCCId() != null && cci.getCCId().contains("_CCINCLUDEID_")) {
				return cci;
			}
		}
		for (int i = 0; i < controlStack.size(); i++) {
			CC_Control cci = controlStack.get(i);
			if (cci.getCCId() != null) {
				return cci;
			}
		}
		return null;

	}

	/**
	 * Lets the deferred Runnable reach the superclass handler, which the anonymous class cannot
	 * reach through super.
	 */
	private void superReactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
	}

}
