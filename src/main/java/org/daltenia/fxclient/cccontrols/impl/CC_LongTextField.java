/*
 * A combo field that stores multi-line text as a single line. Its icon opens a modeless popup
 * holding a text area with the full text. When the popup asks to close, the edited text is written
 * back and the popup is closed. The style and webAppUrlNS given to the constructor are passed
 * through to the popup.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.valuemgmt.FieldValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopup;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_LongTextField extends CC_ComboField {

	String m_style;
	String m_webAppUrlNS;

	public CC_LongTextField(IImageLoader imageLoader, String style, String webAppUrlNS) {
		super(imageLoader);

		init(style, webAppUrlNS);
	}

	private void init(String style, String webAppUrlNS) {
		m_style = style;
		m_webAppUrlNS = webAppUrlNS;
	}
	
	public void setValue(String value) {
		// The value is stored in one-line form, and getValue converts it back, so the two calls
		// are meant as a pair.
		value = FieldValueManager.convertMulitLineIntoOneLine(value);
		super.setValue(value);
	}

	public String getValue() {
		String value = super.getValue();
		value = FieldValueManager.convertOneLineIntoNormalMultiLine(value);
		return value;
	}

	int m_popupWidth = -1;

	public int getPopupWidth() {
		return m_popupWidth;
	}

	public void setPopupWidth(int popupWidth) {
		m_popupWidth = popupWidth;
	}
	
	int m_popupHeight = -1;

	public int getPopupHeight() {
		return m_popupHeight;
	}

	public void setPopupHeight(int popupHeight) {
		m_popupHeight = popupHeight;
	}
	
	@Override
	protected void reactOnIconClicked() {
		CC_TextArea ta = new CC_TextArea(getImageLoader());
		ta.applyStyleSequence("cc_longtextfield_popup_textarea");
		ta.setText(getValue());

		// The popup defaults to 300x200 and widens to the field's width when the field is wider.
		// An explicit popup width or height of 0 or more overrides this: for example, a 450-wide
		// field gives 450, but a popup width of 250 gives 250.
		int width = 300;
		int height = 200;
		if (width < getWidth())
			width = (int) getWidth();
		if (this.m_popupWidth >= 0)
			width = m_popupWidth;
		if (this.m_popupHeight >= 0)
			height = m_popupHeight;

		final CCPopup popup = CCFxUtil.showModelessDialog(getNode().getScene().getWindow(), ta,
				width, height, this, m_style, m_webAppUrlNS);

		popup.setCloseOnClickOutside(true);
		popup.setListener(new CCPopup.IListener() {
			public void reactOnRequestClose() {
				// setValue turns the text area's multi-line text back into the stored one-line
				// form.
				setValue(ta.getText());
				popup.close();

			}

			public void reactOnClosed() {

			}
		});
	}

}
