/*
 * Adds the same right-edge combo button to a formatted field, but without activation hot keys and
 * without hiding the button when the field is disabled. Pressing the button moves focus to the
 * field, and a single click calls reactOnComboRequest, which forwards to the listener if one is
 * set. Layout places the button again on each pass. Its inline style is rebuilt from the optional
 * image and border fragments whenever either of them changes.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.control.Button;
import javafx.scene.image.Image;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ComboFormattedField extends CC_FormattedField {

    public interface IListener {
        public void reactOnComboRequest();

    }

    Button m_icon;

    private IListener m_listener;

    String m_styleIconBackgroundImage = null;

    String m_styleIconBorder = null;

    String m_comboImage = "default";

    public CC_ComboFormattedField(IImageLoader imageLoader) {
        super(imageLoader);
        // Applies the combo field style sequence to the field itself; the icon gets its own style
        // class in construct.
        applyStyleSequence("cc_combofield");
        construct();
    }

    private void construct() {
        m_icon = new Button();
        m_icon.getStyleClass().add("cc_combofield_icon");
        getChildren().add(m_icon);
        // Registers the base transfer handlers on the icon; reactOnEvent picks icon events out by
        // comparing their source with m_icon.
        registerTransferEventHandlers(m_icon);
    }

    public void setListener(IListener listener) {
        m_listener = listener;
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        super.reactOnEvent(ccEvent, controlStack);
        if (ccEvent.getOriginalEvent() != null
                && ccEvent.getOriginalEvent().getSource() == m_icon) {
            switch (ccEvent.getId()) {
            // Only the press takes focus here; release is not handled, unlike in the plain combo
            // field.
            case EVENT_mousePressed:
                CCFocusSetter.requestFocus(getNode(), this);
                break;
            case EVENT_mouseClicked:
                // Limited to the first click, so the second click of a double click does not send
                // a second request.
                if (ccEvent.getMouseEvent().getClickCount() == 1) {
                    reactOnComboRequest();
                }
                break;
            }
        }
    }

    /**
     * Protected so subclasses can change what a click does; with no listener the click does
     * nothing.
     */
    protected void reactOnComboRequest() {
        if (m_listener != null) {
            m_listener.reactOnComboRequest();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Layout ignores the enabled state: the icon is always sized and placed 18 pixels wide at
        // the field width minus 18, and its focus traversal is switched off again.
        m_icon.setMinHeight(getHeight());
        m_icon.setMinWidth(10);
        m_icon.setPrefHeight(getHeight());
        m_icon.setPrefWidth(10);
        m_icon.resizeRelocate(getWidth() - 18, 0, 18, getHeight());
        m_icon.setFocusTraversable(false);
    }

    @Override
    public void setStyleBorderNoBorder() {
        super.setStyleBorderNoBorder();
        m_styleIconBorder = "-fx-background-radius: 0 0 0 0, 0 0 0 0, 0 0 0 0";
        applyIconStyle();
    }

    public void setComboImage(String imageURL) {
        m_comboImage = imageURL;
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

    /**
     * True until setComboImage(null), since m_comboImage starts as a marker value; a graphic
     * narrower than 3 pixels also counts as unset.
     */
    public boolean checkIfComboImageIsSet() {
        if (m_comboImage == null) {
            return false;
        }
        if (m_icon.getGraphic() != null && m_icon.getGraphic().minWidth(0) < 3) {
            return false;
        }
        return true;
    }

    /**
     * An empty result clears the inline style with null rather than an empty string.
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
