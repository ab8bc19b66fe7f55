/*
 * Wraps a JavaFX Label whose setText keeps the full text. In popup mode it displays only the first
 * line and opens the full text in an OK dialog on mouse release. setBounds adds the displayed text
 * as a tooltip when the label is narrower than its minimum size, but only when no tooltip is
 * already set. Layout is notified after every change to text, graphic or alignment.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Label extends CC_ControlHoldingInnerControl<Label> {

	// if this option is turned on then the label will just show the text up to the
	// first
	// newline character and will additionally popup the rest of the text when user
	// clicks
	// onto the label
	boolean m_popupTextOnClick = false;

	Image m_popupImage = null;

	// the full text assigned to the label
	String m_fullText = null;

	public CC_Label(IImageLoader imageLoader) {
		super(new Label(), imageLoader);
	}

	public boolean getPopupTextOnClick() {
		return m_popupTextOnClick;
	}

	/**
	 * Affects only later setText calls with different text; text that is already shown is not
	 * re-split.
	 */
	public void setPopupTextOnClick(boolean popupTextOnClick) {
		this.m_popupTextOnClick = popupTextOnClick;
	}

	public Image getPopupImage() {
		return m_popupImage;
	}

	public void setPopupImage(Image popupImage) {
		this.m_popupImage = popupImage;
	}

	public String getControlContent() {
		return getNode().getText();
	}

	public ObservableList<Node> getChildren() {
		return super.getChildren();
	}

	public void setText(String text) {
		// Unchanged text returns early, which avoids a resize notification; it also means text set
		// before popup mode was turned on keeps its old display.
		if (ValueManager.checkIfStringsAreEqual(text, m_fullText)) {
			return;
		}
		m_fullText = text;
		String labelText = text;
		// Example: popup mode on and "Total\nDetails" shows "Total", while a click shows both
		// lines.
		if (m_popupTextOnClick && text != null) {
			int index = text.indexOf("\n");
			if (index >= 0) {
				labelText = text.substring(0, index);
			}
		}
		getNode().setText(labelText);
		notifyChangeOfControlSize();
	}

	public void setGraphic(Node graphicNode) {
		getNode().setGraphic(graphicNode);
		notifyChangeOfControlSize();
	}

	public void setTextAlignment(TextAlignment value) {
		getNode().setTextAlignment(value);
		notifyChangeOfControlSize();
	}

	public void setAlignment(Pos value) {
		getNode().setAlignment(value);
		notifyChangeOfControlSize();
	}

	protected CCDimension calculateMinimumSize() {
		CCDimension result = super.calculateMinimumSize();
		// Adds one pixel to each dimension of the inner label's minimum size.
		result = new CCDimension(result.width + 1, result.height + 1);
		return result;
	}

	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		// Handled only when no tooltip is set at this point, and the width is compared against the
		// padded minimum from calculateMinimumSize.
		if (getTooltip() == null) {
			if (getNode().getText() != null && getNode().getText().length() > 0
					&& width < calculateMinimumSize().width) {
				setTooltip(getNode().getText(), false);
			} else {
				setTooltip(null, false);
			}
		}
	}

	@Override
	protected void updatePaddingDueToRenderedAsGridCell() {
		getStyleMgmt().setStylePadding("-fx-padding: 2 0 0 2");
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
		// Reacts on release rather than press, after the inherited handling has run.
		if (ccEvent.getId() == EVENT_mouseReleased) {
			if (m_popupTextOnClick) {
				if (m_fullText != null && m_fullText.length() > 0) {
					showTextDialog(m_fullText);
				}
			}
		}
	}

	protected void showTextDialog(String text) {
		Window w = getScene().getWindow();
		// Opens in the label's own window at 600 by 600.
		CC_OKDialog.showInFXThread(w, text, getImageLoader(), false, this, 600, 600);
	}
}
