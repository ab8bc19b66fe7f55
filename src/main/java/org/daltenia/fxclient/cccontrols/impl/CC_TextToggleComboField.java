/*
 * Text-toggle field whose real control is a combo field. The outer listener is never handed to the
 * real control. Instead, each real control gets the fixed inner MyListener, which forwards combo
 * requests to whatever listener is stored at that moment. The combo image and keep-focus flag are
 * stored and copied onto each new combo field.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TextToggleComboField extends CC_TextToggleField<CC_ComboField> implements ICC_EditComboText {

	/**
	 * Forwards combo requests to the currently stored listener and does nothing while none is set.
	 */
	class MyListener implements CC_ComboField.IListener {

		@Override
		public void reactOnComboRequest() {
			if (m_listener != null) {
				m_listener.reactOnComboRequest();
			}
		}
	}

	CC_ComboField.IListener m_listener;

	CC_ComboField.IListener m_myListener = new MyListener();

	String m_comboImage;

	boolean m_keepfocus;
	
	public CC_TextToggleComboField(IImageLoader imageLoader) {
		super(imageLoader);
	}

	@Override
	protected CC_ComboField createRealControl() {
		return new CC_ComboField(getImageLoader());
	}
	
	public boolean checkIfComboImageIsSet() {
		return true;
	}

	@Override
	protected void applyControlData() {
		super.applyControlData();
		if (m_realControl == null)
			return;

		m_realControl.setComboImage(m_comboImage);
		// Installing the forwarder rather than m_listener lets a later setListener take effect
		// without reaching the real control.
		m_realControl.setListener(m_myListener);
		m_realControl.setKeepfocus(m_keepfocus);
	}

	@Override
	public void setComboImage(String image) {
		m_comboImage = image;
		if (m_realControl != null) {
			m_realControl.setComboImage(image);
		}
	}

	@Override
	public void setListener(CC_ComboField.IListener listener) {
		m_listener = listener;
	}

	@Override
	public void setKeepfocus(boolean keepfocus) {
		m_keepfocus = keepfocus;
		if (m_realControl != null) {
			m_realControl.setKeepfocus(keepfocus);
		}
		// The flag is also passed to the inherited handling, whether or not a combo field is
		// active.
		super.setKeepfocus(keepfocus);
	}
	
	

}
