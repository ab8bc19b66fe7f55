/*
 * Keeps the control of the last child that has one and opens it in a dialog on the page's owning
 * frame once the element and its children exist. destroyElement closes that dialog.
 */
package org.daltenia.fxclient.elements;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopup;

/**
 * Shows the control of its child in a popup window, modal or not, from its creation until it is
 * destroyed.
 */
public class PageElementPopup extends PageElement {

	CC_Control m_content;
	CCPopup m_popup;

	public PageElementPopup() {
	}

	protected boolean isModal() {
		return false;
	}

	@Override
	public void registerChild(PageElement child) {
		// A child without a control is ignored, and a later child with a control replaces an
		// earlier one.
		if (child.getComponent() != null)
			m_content = child.getComponent();
	}

	@Override
	public void updateComponentAfterCreation() {
		super.updateComponentAfterCreation();
		// With no content child, no dialog is opened and m_popup stays null.
		if (m_content != null)
			m_popup = CCFxUtil.showDialog(getPage().getOwningFrame(), m_content, isModal(), false, 0, 0, null, getPage().getStyle(), getPage().getWebAppUrlNS());
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		if (m_popup != null)
			m_popup.close();
		// Both references are dropped even if no dialog was ever opened.
		m_popup = null;
		m_content = null;
	}
}
