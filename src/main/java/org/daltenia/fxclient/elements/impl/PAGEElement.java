/*
 * Forms the root of a page: it creates a top-layout flex table as its container. When an outside
 * container was set beforehand, the table is added to it on registration. The table also listens
 * for a debug hot key that writes the page XML to the log and to the system clipboard.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Stack;

import javafx.scene.Node;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.log.CLog;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageElementContainer;

/**
 * Page root element
 */
public class PAGEElement extends PageElementContainer {

	/**
	 * Flex table marked as top layout; key events get the normal handling first, then the dump
	 * check.
	 */
	class PageFlexTable extends CC_FlexTable {

		public PageFlexTable(IImageLoader imageLoader) {
			super(imageLoader);
			m_isTopLayout = true;
		}

		@Override
		protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
			super.reactOnEvent(ccEvent, controlStack);
			if (ccEvent.getId() == EVENT_keyPressed) {

				// CTRL-ALT-SHIFT-D logs the current page xml and copies it to the clipboard
				//
				KeyEvent ke = ccEvent.getKeyEvent();
				if (CCFxUtil.checkIfMatches(HKI_DUMP, ke)) {
					// The same dump string is logged and copied, so both show the same snapshot.
					StringBuffer xml = new StringBuffer();
					PAGEElement.this.dumpToXml(xml);
					CLog.L.log(CLog.LL_INF, "Dump of current page-xml:\n\n\n" + xml + "\n\n\n");

					Clipboard cb = Clipboard.getSystemClipboard();
					ClipboardContent cc = new ClipboardContent();
					cc.putString(xml.toString());
					cb.setContent(cc);
				}
			}
		}
	}

	// CTRL-ALT-SHIFT-D to dump the page xml
	//
	static final FXValueManager.CCHotKeyInfo HKI_DUMP = new FXValueManager.CCHotKeyInfo(KeyCode.D, true, true, true);

	CC_Control m_outsideContainer;

	/**
	 * Returns the control typed as Node, which compiles only because CC_Control is a Node subtype.
	 */
	public Node getOutsideContainer() {
		return m_outsideContainer;
	}

	public void setOutsideContainer(Object outsideContainer) {
		// Casts without a check, so any object that is not a CC_Control fails here with a
		// ClassCastException.
		m_outsideContainer = (CC_Control) outsideContainer;
	}

	String m_serverclass;

	public void setServerclass(String value) {
		m_serverclass = value;
	}

	public String getServerclass() {
		return m_serverclass;
	}

	PageFlexTable m_container;

	@Override
	public CC_FlexTable getContainer() {
		return m_container;
	}

	@Override
	public void createComponent() {
		m_container = new PageFlexTable(getPage());
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		m_container = null;
		m_outsideContainer = null;
	}

	@Override
	public void registerComponent() {
		// Without an outside container the table is left unattached.
		if (m_outsideContainer == null) {
			return;
		}
		m_outsideContainer.addCCControl(m_container);
	}

	@Override
	public CC_Control getComponent() {
		return m_container;
	}

	public String getPostURL() {
		// Always throws; the page root does not provide a post URL.
		throw new RuntimeException("PAGE does not know the URL to send data changes");
	}

}
