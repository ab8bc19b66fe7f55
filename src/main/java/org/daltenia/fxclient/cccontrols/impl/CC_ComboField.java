/*
 * Turns a text field into a combo-style field by adding a narrow button at its right edge that
 * asks a listener to open a selection. A single click on that button calls reactOnComboRequest on
 * the registered listener, and so does triggerActivation; Space (with its third flag set) and F4
 * are registered as activation hot keys. With no listener, both paths do nothing. Icon events are
 * handled after the base field has handled them. The button is placed again and shown or hidden on
 * every layout pass, and its inline style is rebuilt from two optional style fragments whenever
 * the combo image or the border changes.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ComboField extends CC_Field implements ICC_EditComboText {

    /**
     * Callback for requests to open the combo selection; both the icon click and activation end in
     * its single method.
     */
    public interface IListener {
        public void reactOnComboRequest();

    }

    Button m_icon;

    private IListener m_listener;

    String m_styleIconBackgroundImage = null;

    String m_styleIconBorder = null;

    /**
     * Starts as a non-null marker, so checkIfComboImageIsSet reports true until
     * setComboImage(null) is called.
     */
    String m_comboImage = "default";

    /**
     * Read by init, so a constructor that changes it must do so before calling init, as the
     * password constructor does.
     */
    String m_iconStyleClass = "cc_combofield_icon";

    public CC_ComboField(IImageLoader imageLoader) {
        super(imageLoader);
        init();
    }

    public CC_ComboField(PasswordField field, IImageLoader imageLoader) {
        super(field, imageLoader);
        m_iconStyleClass = "cc_passwordfield_icon";
        init();
    }

    private void init() {
        // Inherited distance set to 36 for this field; the icon placed by layoutChildren takes the
        // right-most 18 pixels.
        m_removeIconDistance = 36;

        m_icon = new Button();
        // The icon never takes keyboard focus; layoutChildren sets this again on every pass.
        m_icon.setFocusTraversable(false);
        getChildren().add(m_icon);
        m_icon.getStyleClass().add(m_iconStyleClass);
        // Registers the base field's transfer event handlers on the icon; reactOnEvent tells icon
        // events apart by comparing the original event's source with m_icon.
        registerTransferEventHandlers(m_icon);
        FXValueManager.CCHotKeyInfo hotKeyInfo = new FXValueManager.CCHotKeyInfo(KeyCode.SPACE, false, false, true);
        addActivationHotKey(hotKeyInfo);
        FXValueManager.CCHotKeyInfo f4HotKeyInfo = new FXValueManager.CCHotKeyInfo(KeyCode.F4);
        addActivationHotKey(f4HotKeyInfo);
    }

    @Override
    public void setListener(IListener listener) {
        m_listener = listener;
    }

    @Override
    public void setCCEnabled(boolean value) {
        super.setCCEnabled(value);
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        super.reactOnEvent(ccEvent, controlStack);
        // Only events whose original event came from the icon are handled here; events on the text
        // part are left to the superclass call above.
        if (ccEvent.getOriginalEvent() != null
                && ccEvent.getOriginalEvent().getSource() == m_icon) {
            switch (ccEvent.getId()) {
            case EVENT_mousePressed:
                CCFocusSetter.requestFocus(getNode(), this);
                // A click count of 1 limits the hooks to the first click, so the second click of a
                // double click does not fire them again.
                if (ccEvent.getMouseEvent().getClickCount() == 1) {
                    reactOnIconPressed();
                }
                break;
            case EVENT_mouseReleased:
                CCFocusSetter.requestFocus(getNode(), this);
                if (ccEvent.getMouseEvent().getClickCount() == 1) {
                    reactOnIconReleased();
                }
                break;
            // Only the click reaches the listener; the press and release hooks are empty here and
            // exist for subclasses.
            case EVENT_mouseClicked:
                if (ccEvent.getMouseEvent().getClickCount() == 1) {
                    reactOnIconClicked();
                }
                break;

            }
        }
    }

    protected void reactOnIconClicked() {
        if (m_listener != null) {
            m_listener.reactOnComboRequest();
        }
    }

    protected void reactOnIconPressed() {
    }

    protected void reactOnIconReleased() {
    }

    @Override
    protected void triggerActivation() {
        // Base activation runs first, then the listener gets the same combo request that an icon
        // click gives.
        super.triggerActivation();
        if (m_listener != null) {
            m_listener.reactOnComboRequest();
        }
    }

    boolean m_focusWithNextResponse = false;

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Sizing below happens only while the field is enabled; a disabled field hides the icon
        // and keeps its last size.
        if (getCCEnabled()) {
            m_icon.setVisible(findIconVisibility());
            m_icon.setMinHeight(getHeight());
            m_icon.setMinWidth(10);
            m_icon.setPrefHeight(getHeight());
            m_icon.setPrefWidth(10);
            // The icon is laid out 18 pixels wide and at full height at the right edge, whatever
            // its min and preferred width of 10: a 120 by 24 field puts it at x 102 to 120.
            m_icon.resizeRelocate(getWidth() - 18, 0, 18, getHeight());
            m_icon.setFocusTraversable(false);
        } else {
            m_icon.setVisible(false);
            m_icon.setFocusTraversable(false);
        }
    }

    /**
     * Hook for subclasses to hide the icon; it is only consulted while the field is enabled.
     */
    protected boolean findIconVisibility() {
        return true;
    }

    @Override
    public void setComboImage(String imageURL) {
        m_comboImage = imageURL;
        // Null removes both the graphic and the background style fragment; any other value makes
        // the button background transparent and shows the loaded image as its graphic.
        if (imageURL == null) {
            m_icon.setGraphic(null);
            m_styleIconBackgroundImage = null;
        } else {
            m_styleIconBackgroundImage = "-fx-background-image: url(\"nothing.png\");-fx-background-color:transparent,transparent,transparent;";
            Image image = getImageLoader().loadImageIcon(imageURL);
            CCImageViewWrapper imageView = new CCImageViewWrapper();
            imageView.setImage(image);
            m_icon.setGraphic(imageView);
        }
        applyIconStyle();
    }

    public boolean checkIfComboImageIsSet() {
        if (m_comboImage == null) {
            return false;
        }
        // A graphic whose minimum width is below 3 pixels counts as no image, as does a null combo
        // image.
        if (m_icon.getGraphic() != null && m_icon.getGraphic().minWidth(0) < 3) {
            return false;
        }
        return true;
    }

    @Override
    public void setStyleBorderNoBorder() {
        super.setStyleBorderNoBorder();
        m_styleIconBorder = "-fx-background-radius: 0 0 0 0, 0 0 0 0, 0 0 0 0";
        applyIconStyle();
    }

    @Override
    protected CCDimension calculateMinimumSize() {
        CCDimension result = super.calculateMinimumSize();
        // Raises only the width to 25: a base minimum of 12 by 20 becomes 25 by 20, while a width
        // of 30 is kept.
        if (result.width < 25) {
            result = new CCDimension(25, result.height);
        }
        return result;
    }

    /**
     * Joins the background and border fragments with a semicolon; with neither set, the inline
     * style is cleared by passing null, leaving only the style class.
     */
    protected void applyIconStyle() {
        StringBuffer style = new StringBuffer();
        if (m_styleIconBackgroundImage != null) {
            style.append(m_styleIconBackgroundImage);
        }
        if (m_styleIconBorder != null) {
            if (style.length() != 0) {
                style.append(";");
            }
            style.append(m_styleIconBorder);
        }
        if (style.length() > 0) {
            m_icon.setStyle(style.toString());
        } else {
            m_icon.setStyle(null);
        }
    }

}
