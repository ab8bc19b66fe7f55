/*
 * Wraps a JavaFX Hyperlink as a CC control that can use its own font, background, foreground and
 * horizontal alignment once the link has been visited. Each visited-style setter stores its value
 * and reapplies the matching style. The four apply overrides defer to the superclass when no
 * visited value is set; otherwise they choose the normal or visited value from the hyperlink's
 * visited flag. A mouse click, or a SPACE or ENTER key press, on an enabled link calls the
 * listener and schedules a later re-application of all four styles.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.Hyperlink;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.version.JavaVersion;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Link control
 */
public class CC_Link extends CC_ControlHoldingInnerControl<Hyperlink> {

	IListener m_listener;

	public CC_Link(IImageLoader imageLoader) {
		super(new Hyperlink(), imageLoader);
		init();
	}

	private void init() {
		// Any change of the visited flag reapplies all four styles, so the control switches
		// between its normal and visited look.
		getNode().visitedProperty().addListener(new ChangeListener<Boolean>() {
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				applyCCFont();
				applyCCBackground();
				applyCCForeground();
				applyCCAlign();
			}
		});
	}

	protected boolean checkIfControlSupportsRollover() {
		return true;
	}

	protected boolean checkIfControlSupportsMouseOrKeyAction() {
		return true;
	}

	String m_ccFontVisited;

	public String getCCFontVisited() {
		return m_ccFontVisited;
	}

	public void setCCFontVisited(String ccFontVisited) {
		m_ccFontVisited = ccFontVisited;
		applyCCFont();
	}

	String m_ccBackgroundVisited;

	public String getCCBackgroundVisited() {
		return m_ccBackgroundVisited;
	}

	public void setCCBackgroundVisited(String ccBackgroundVisited) {
		m_ccBackgroundVisited = ccBackgroundVisited;
		applyCCBackground();
	}

	String m_ccForegroundVisited;

	public String getCCForegroundVisited() {
		return m_ccForegroundVisited;
	}

	public void setCCForegroundVisited(String ccForegroundVisited) {
		m_ccForegroundVisited = ccForegroundVisited;
		applyCCForeground();
	}

	ICCConstants.ALIGN m_ccAlignVisited;

	public String getCCAlignVisited() {
		// String concatenation turns an unset (null) visited alignment into the text "null" rather
		// than returning null.
		return m_ccAlignVisited+"";
	}

	public void setCCAlignVisited(String ccAlignVisited) {
		// LEFT is handed to decodeAlign as its default; applyCCAlign uses the visited branch only
		// while this field is non-null.
		m_ccAlignVisited = FXValueManager.decodeAlign(ccAlignVisited, ICCConstants.ALIGN.LEFT);
		applyCCAlign();
	}

	public IListener getListener() {
		return m_listener;
	}

	public void setListener(IListener listener) {
		m_listener = listener;
	}

	@Override
	public String getControlContent() {
		return getNode().getText();
	}

	@Override
	public ObservableList<Node> getChildren() {
		return super.getChildren();
	}

	public void setText(String text) {
		getNode().setText(text);
		// New text can change the link's size, so the layout is told to recompute it.
		notifyChangeOfControlSize();
	}

	public void setGraphic(Node graphicNode) {
		getNode().setGraphic(graphicNode);
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		// Before Java 8 both sides grow by 1. Otherwise an unrotated link gets width+1 and
		// height-1, and a rotated one gets width-1 and height+1; for example, 40x16 becomes 41x15
		// unrotated or 39x17 rotated.
		CCDimension result = super.calculateMinimumSize();
		if (JavaVersion.isBeforeJava8())
			return new CCDimension(result.width + 1, result.height + 1);
		else {
			if (!isRotated())
				return new CCDimension(result.width + 1, result.height - 1);
			else
				return new CCDimension(result.width - 1, result.height + 1);
		}
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		// The superclass sees the event first; the action handling below runs after it.
		super.reactOnEvent(ccEvent, controlStack);

		switch (ccEvent.getId()) {
		case EVENT_mouseClicked:
			if (getCCEnabled() == true)
				callListenerReactOnAction(ccEvent);
			break;
		case EVENT_keyPressed:
			if (getCCEnabled() == false)
				return;
			// For key events the original event is cast to KeyEvent, and only SPACE and ENTER
			// count as activation.
			KeyCode kc = ((KeyEvent) ccEvent.getOriginalEvent()).getCode();
			if (kc == KeyCode.SPACE || kc == KeyCode.ENTER)
				callListenerReactOnAction(ccEvent);
			break;
		}
	}

	@Override
	protected void applyCCFont() {
		// A null or empty visited font means no visited styling, so the inherited font handling is
		// used unchanged; otherwise m_ccFont applies until the link is visited.
		if (m_ccFontVisited == null || m_ccFontVisited.length() == 0)
			super.applyCCFont();
		else {
			if (getNode().isVisited() == false)
				getStyleMgmt().setStyleFontCCSTYLE(m_ccFont);
			else
				getStyleMgmt().setStyleFontCCSTYLE(m_ccFontVisited);
		}
	}

	@Override
	protected void applyCCBackground() {
		if (m_ccBackgroundVisited == null || m_ccBackgroundVisited.length() == 0)
			super.applyCCBackground();
		else {
			if (getNode().isVisited() == false)
				passCCBackground(m_ccBackground);
			else
				passCCBackground(m_ccBackgroundVisited);
		}
	}

	@Override
	protected void applyCCForeground() {
		if (m_ccForegroundVisited == null || m_ccForegroundVisited.length() == 0)
			super.applyCCForeground();
		else {
			if (getNode().isVisited() == false)
				passCCForeground(m_ccForeground);
			else
				passCCForeground(m_ccForegroundVisited);
		}
	}

	@Override
	protected void applyCCAlign() {
		// Only null disables the visited alignment here, and the vertical alignment is always
		// m_ccValign in both states.
		if (m_ccAlignVisited == null)
			super.applyCCAlign();
		else {
			if (getNode().isVisited() == false)
				passCCAlign(m_ccAlign, m_ccValign);
			else
				passCCAlign(m_ccAlignVisited, m_ccValign);
		}
	}

	/**
	 * The style refresh is queued before the listener runs and executes later through
	 * CCFxUtil.invokeMuchLater. By then the hyperlink's visited flag reflects the click, so the
	 * visited styles take effect.
	 */
	private void callListenerReactOnAction(CC_Event ccEvent) {
		// re-apply the styles once the visited state has been updated
		CCFxUtil.invokeMuchLater(new Runnable() {
			public void run() {
				applyCCFont();
				applyCCBackground();
				applyCCForeground();
				applyCCAlign();
			}
		});
		if (m_listener != null)
			m_listener.reactOnAction(ccEvent);
	}

	@Override
	protected boolean getCompactFontStyleIsUsed() {
		return true;
	}

	public interface IListener {
		public void reactOnAction(CC_Event ccEvent);
	}
}
