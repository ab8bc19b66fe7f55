/*
 * Wraps a JavaFX Button and turns its actions into CC events. The button's onAction passes on the
 * last mouse press, or the ActionEvent after a key press, as EVENT_actionPerformed via
 * transferEvent. reactOnEvent records presses and click counts, fires extra actions for matching
 * hot keys, and on an action from this button calls reactOnButtonAction and then the listener.
 * Actions of disabled buttons and second clicks are filtered out. Setters that change text,
 * graphic or content display report a size change.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.control.ContentDisplay;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxKeyUtil;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Button; the listener is told about each action (mouse click, SPACE, additional hot keys).
 * Without double click enabled the second click of a double click is no action.
 */
public class CC_Button extends CC_ControlHoldingInnerControl<Button> {

    /**
     * Receives each accepted action after the button's own reaction; the event is the one handed
     * to transferEvent.
     */
    public interface IListener {
        void reactOnAction(CC_Event event);
    }

    /**
     * Styles of a button without filled content area: for the control (background) and for the
     * inner button. The WITHMENUICON variants leave room for the menu icon at the right.
     */
    public static String CONTENTAREAFILLEDOVERRIDE = "-fx-background-color: #00000000";

    public static String CONTENTAREAFILLEDOVERRIDE_NODE = "-fx-background-color: #00000000;-fx-border-width: 0;-fx-padding: 2 2 2 2";

    public static String CONTENTAREAFILLEDOVERRIDE_WITHMENUICON = "-fx-background-color: #00000000";

    public static String CONTENTAREAFILLEDOVERRIDE_WITHMENUICON_NODE = "-fx-background-color: #00000000;-fx-border-width: 0;-fx-padding: 2 10 2 2";

    IListener m_listener;

    /**
     * True uses the normal style; false switches to the two override styles below.
     */
    boolean m_contentAreaFilled = true;

    String m_contentareafilledoverride = CONTENTAREAFILLEDOVERRIDE;

    String m_contentareafilledoverrideNode = CONTENTAREAFILLEDOVERRIDE_NODE;

    boolean m_doubleclickenabled = false;

    /**
     * Click count of the last press. A key press resets it to 0, so key actions are never taken as
     * second clicks.
     */
    int m_lastClickCount = 0;

    /** The press that led to the action, so that the action carries its position and click count. */
    MouseEvent m_lastMousePressed;

    List<ValueManager.HotKeyInfo> m_additionalHotKeys = new ArrayList<ValueManager.HotKeyInfo>();

    public CC_Button(IImageLoader imageLoader) {
        super(new Button(), imageLoader);
        // m_lastMousePressed is cleared on every key press, so an action fired by SPACE passes the
        // ActionEvent, while a click passes the press with its position and click count.
        getNode().setOnAction(event -> transferEvent(m_lastMousePressed != null ? m_lastMousePressed : event, EVENT_actionPerformed));
    }

    public CC_Button(IImageLoader imageLoader, String styleSequence) {
        this(imageLoader);
        applyStyleSequence(styleSequence);
    }

    public void setListener(IListener listener) {
        m_listener = listener;
    }

    public void setText(String text) {
        getNode().setText(text);
        // Text and graphic change the measured size, so the size is reported again.
        notifyChangeOfControlSize();
    }

    public void setGraphic(CCImageViewWrapper graphic) {
        getNode().setGraphic(graphic);
        notifyChangeOfControlSize();
    }

    /**
     * Position of the text relative to the image: horizontal "left"/"center"/"right", vertical
     * "top"/"center"/"bottom"; a vertical position other than center wins.
     */
    public void setTextPosition(String horizontal, String vertical) {
        // ContentDisplay places the graphic, not the text, so each case names the opposite side.
        // Example: ("right","top") gives BOTTOM, ("left","center") gives RIGHT, and
        // ("right","center") or unknown values give LEFT.
        ContentDisplay display = ContentDisplay.LEFT;
        if ("top".equals(vertical))
            display = ContentDisplay.BOTTOM;
        else if ("bottom".equals(vertical))
            display = ContentDisplay.TOP;
        else if ("left".equals(horizontal))
            display = ContentDisplay.RIGHT;
        else if ("center".equals(horizontal))
            display = ContentDisplay.CENTER;
        getNode().setContentDisplay(display);
        notifyChangeOfControlSize();
    }

    public void setDoubleclickenabled(boolean value) {
        m_doubleclickenabled = value;
    }

    /**
     * Key (e.g. cursor down) that triggers the action as well while the button has the focus.
     */
    public void addAdditionalHotKey(ValueManager.HotKeyInfo hotKey) {
        // Duplicates are kept, and each matching entry fires its own action.
        m_additionalHotKeys.add(hotKey);
    }

    public void setContentAreaFilled(boolean value) {
        m_contentAreaFilled = value;
        // Takes effect at once, unlike setContentareafilledoverride.
        reapplyContentAreaFilled();
    }

    /**
     * The styles used while the content area is not filled (see CONTENTAREAFILLEDOVERRIDE).
     */
    public void setContentareafilledoverride(Object controlStyle, Object nodeStyle) {
        // Both arguments must be Strings. They are only stored and take effect with the next
        // reapplyContentAreaFilled or setContentAreaFilled.
        m_contentareafilledoverride = (String) controlStyle;
        m_contentareafilledoverrideNode = (String) nodeStyle;
    }

    public void reapplyContentAreaFilled() {
        // Passing null for both styles stands for the filled state.
        if (m_contentAreaFilled)
            getStyleMgmt().setStyleContentAreaFilled(null, null);
        else
            getStyleMgmt().setStyleContentAreaFilled(m_contentareafilledoverride, m_contentareafilledoverrideNode);
    }

    /**
     * One pixel more in each direction, as the measured size is truncated to int.
     */
    @Override
    protected CCDimension calculateMinimumSize() {
        CCDimension result = super.calculateMinimumSize();
        return new CCDimension(result.width + 1, result.height + 1);
    }

    @Override
    public String getControlVisibleTextContent() {
        return getNode().getText();
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        super.reactOnEvent(ccEvent, controlStack);
        // Events whose source is another control are left to the superclass.
        if (ccEvent.getSource() != this)
            return;
        // A press records its click count for the action branch below. On a double click the
        // second press has count 2, so unless m_doubleclickenabled is set its action is dropped,
        // as is any action while getCCEnabled() is false.
        if (ccEvent.getId() == EVENT_mousePressed) {
            m_lastMousePressed = ccEvent.getMouseEvent();
            m_lastClickCount = m_lastMousePressed.getClickCount();
        }
        else if (ccEvent.getId() == EVENT_keyPressed) {
            // A key press clears the mouse state, so a SPACE action carries the ActionEvent, and
            // click count 0 passes the double click check.
            m_lastClickCount = 0;
            m_lastMousePressed = null;
            for (ValueManager.HotKeyInfo hotKey : m_additionalHotKeys) {
                // The key event itself becomes the action's event; with m_lastClickCount now 0,
                // the action is not filtered as a second click.
                if (CCFxKeyUtil.checkIfEventMatchesKey(ccEvent.getKeyEvent(), hotKey))
                    transferEvent(ccEvent.getKeyEvent(), EVENT_actionPerformed);
            }
        }
        else if (ccEvent.getId() == EVENT_actionPerformed && getCCEnabled() && (m_doubleclickenabled || m_lastClickCount < 2)) {
            reactOnButtonAction(ccEvent);
            if (m_listener != null)
                m_listener.reactOnAction(ccEvent);
        }
    }

    /** The button's own reaction on an action, before the listener's (e.g. a dialog to open). */
    protected void reactOnButtonAction(CC_Event ccEvent) {
    }

    @Override
    public void destroy() {
        // With the listener dropped first, the null check in reactOnEvent reports no further
        // action to it.
        m_listener = null;
        super.destroy();
    }
}
