/*
 * Turns the combo field into a password entry backed by a JavaFX PasswordField. It has an icon
 * that shows the entered text as a user hint while pressed. The icon's visibility is recomputed on
 * construction, value changes, focus changes and key releases. A value made only of ASTERIX
 * characters is treated as a placeholder: it hides the icon and is cleared by the first
 * text-producing key press.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.control.PasswordField;
import javafx.scene.input.KeyCode;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * A special implementation of the combofield only suited for passwords
 */
public class CC_PasswordField extends CC_ComboField implements ICC_EditText {

	public final static char ASTERIX = (char)248;
	
	boolean m_withShowTextIcon = true;

	public CC_PasswordField(IImageLoader imageLoader) {
		super(new PasswordField(), imageLoader);
		construct();
		updateShowTextIconVisibility();
	}

	private void construct() {

	}

	@Override
	protected void setTextExecute(String text) {
		setValue(text);
	}

	@Override
	public void setValue(String value) {
		getNode().setText(value);
		updateShowTextIconVisibility();
	}

	@Override
	public String getValue() {
		return getNode().getText();
	}

	@Override
	public String getControlVisibleTextContent() {
		// A fixed mask is reported whatever the value's length, so the visible content never
		// reveals the text.
		return "*****";
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
	}

	@Override
	protected CC_TouchFieldGeneric createTouchField() {
		CC_TouchFieldGeneric result = new CC_TouchFieldGeneric(getImageLoader(), "touch screen dialog", false, getTouchLayoutURL(), false, false,
				m_restrictToKeys);
		// The touch dialog opens with the "qwert" layout unless m_touchlayout is set.
		String layout = "qwert";
		if (m_touchlayout != null) {
			layout = m_touchlayout;
		}
		result.displayLayout(layout);
		return result;
	}
	
	public void setWithShowTextIcon (boolean withShowTextIcon)
	{
		if (withShowTextIcon == m_withShowTextIcon)
		{
		    return;
		}
		m_withShowTextIcon = withShowTextIcon;
		updateShowTextIconVisibility();
	}

	@Override
	protected void reactOnIconClicked() {
	}

	@Override
	protected void reactOnIconPressed() {
		if (getCCEnabled() == false) {
			return;
		}
		// The text shows only while the icon is held: press shows the hint, release hides it, and
		// a disabled field ignores both.
		showUserhint(getNode().getText(), "showpassword");
	}

	@Override
	protected void reactOnIconReleased() {
		if (getCCEnabled() == false) {
			return;
		}
		hideUserhint(true);
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {

		// update icon visibility
		if (ccEvent.getId() == EVENT_focusGained) {
			updateShowTextIconVisibility();
		} else if (ccEvent.getId() == EVENT_focusLost) {
			updateShowTextIconVisibility();
		}

		// update icon visibility
		if (ccEvent.getId() == EVENT_keyReleased) {
			updateShowTextIconVisibility();
		}

		// a key stroke on a value consisting only of asterisks clears the value
		if (ccEvent.getId() == EVENT_keyPressed) {
			// Tab, Enter, keys without text and disabled fields are excluded; the clearing happens
			// before the superclass sees the key.
			if (ccEvent.getKeyEvent().getCode() != KeyCode.TAB && ccEvent.getKeyEvent().getCode() != KeyCode.ENTER
					&& ccEvent.getKeyEvent().getText() != null && ccEvent.getKeyEvent().getText().length() != 0
					&& getCCEnabled() == true) {
				if (checkIfOnlyAsterisks()) {
					setValue("");
				}
			}
		}
		
		super.reactOnEvent(ccEvent, controlStack);

	}

	@Override
	protected boolean findIconVisibility() {
		if (getValue() == null || getValue().length() == 0) {
			return false;
		}
		if (checkIfOnlyAsterisks()) {
			return false;
		}
		return super.findIconVisibility();
	}

	/**
	 * The icon is visible only if enabled by setWithShowTextIcon, the value is non-empty, the
	 * field has focus and the value is not only ASTERIX characters.
	 */
	private void updateShowTextIconVisibility() {
		if (m_withShowTextIcon == false)
		{
			m_icon.setVisible(false);
		}
		else
		{
		    if ((getValue() == null) || (getValue().length() == 0)) {
			    m_icon.setVisible(false);
		    } else {
			    // with focus the icon is shown unless the value consists only of asterisks
			    if (getCCFocused()) {
				    if (checkIfOnlyAsterisks() == false) {
					    m_icon.setVisible(true);
				    } else {
					    m_icon.setVisible(false);
				    }
			    } else {
				    m_icon.setVisible(false);
			    }
		    }
		}
	}

	/**
	 * Null or empty counts as false. Example: three ASTERIX characters leave an empty string after
	 * removal, so true; "a" followed by ASTERIX leaves "a", so false.
	 */
	private boolean checkIfOnlyAsterisks() {
		String s = getValue();
		if (s == null) {
			s = "";
		}
		if (s.length() == 0) {
			return false;
		}
		s = s.replace(String.valueOf(ASTERIX), "");
		if (s.length() > 0) {
			return false;
		}
		return true;
	}

}
