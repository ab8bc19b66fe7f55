/*
 * Wraps a JavaFX text input node as a control that adds text access, editability, an optional
 * remove button and touch keyboard settings. Each change of the node's text updates the remove
 * button's visibility and repaints the background, whether it came from typing, setText or the
 * remove button. The remove button is an extra child placed at the right edge in layoutCCChildren.
 * createTouchField builds a CC_TouchFieldGeneric for this control's image loader, touch layout
 * URL, layout name and allowed keys.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TextInputControl;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.page.Page;

/**
 * Base of the text input controls: text access, editability, the remove icon that clears the
 * text and the touch layout used by the virtual keyboard.
 */
public class CC_TextInputControl<T extends TextInputControl> extends CC_ControlHoldingInnerControl<T> {

    public interface IListener {
        void reactOnFocusLostToComponentInSameWindow();
    }

    /** Characters accepted from the keyboard, null for all. */
    protected String m_restrictToKeys;

    /** Touch layout, e.g. "qwert" or "numeric"; null takes findTouchLayout. */
    protected String m_touchlayout;

    /** Distance of the remove icon's left edge from the right edge of the control. */
    protected int m_removeIconDistance = 18;

    /**
     * Null while there is no remove button; setWithRemoveIcon replaces it, and the visibility and
     * layout code skip it when null.
     */
    Button m_removeIcon;

    public CC_TextInputControl(T node, IImageLoader imageLoader) {
        super(node, imageLoader);
        node.textProperty().addListener((observable, oldValue, newValue) -> reactOnTextChange());
    }

    protected void reactOnTextChange() {
        updateRemoveIconVisibility();
        getBgpaint().repaint();
    }

    public void setText(String text) {
        setTextExecute(text);
    }

    /**
     * Kept apart from setText so that a subclass can override how the text reaches the node while
     * setText stays the public entry point.
     */
    protected void setTextExecute(String text) {
        getNode().setText(text);
    }

    public String getText() {
        return getNode().getText();
    }

    @Override
    public String getControlContent() {
        return getText();
    }

    @Override
    public String getControlVisibleTextContent() {
        return getText();
    }

    public void setCCEditable(boolean value) {
        getNode().setEditable(value);
    }

    /**
     * The remove icon is a small button at the right (style classes from styleSequence) that
     * clears the text; it shows while the enabled control has text.
     */
    public void setWithRemoveIcon(boolean withRemoveIcon, String styleSequence) {
        // The old button is removed first, so repeated calls never leave two buttons among the
        // children; passing false only removes it.
        if (m_removeIcon != null)
            getChildren().remove(m_removeIcon);
        m_removeIcon = null;
        if (withRemoveIcon) {
            m_removeIcon = new Button();
            // Tab navigation skips the button; after clearing, its action puts the focus back on
            // the text node.
            m_removeIcon.setFocusTraversable(false);
            // Without a style sequence the button gets the style class cc_removeicon.
            CCFxUtil.addStyleSequenceToNode(styleSequence != null ? styleSequence : "cc_removeicon", null, m_removeIcon);
            m_removeIcon.setOnAction(event -> {
                getNode().clear();
                getNode().requestFocus();
            });
            getChildren().add(m_removeIcon);
            updateRemoveIconVisibility();
        }
        // Runs in both cases, so the button is placed or the space it used is given back.
        relayoutCCChildren();
    }

    private void updateRemoveIconVisibility() {
        if (m_removeIcon != null)
            m_removeIcon.setVisible(getCCEnabled() && getText() != null && getText().length() > 0);
    }

    @Override
    protected void layoutCCChildren(int width, int height) {
        super.layoutCCChildren(width, height);
        if (m_removeIcon != null) {
            // Checked again at layout, so a change of the enabled state shows on the next layout
            // pass without a text change.
            updateRemoveIconVisibility();
            // The box starts m_removeIconDistance from the right edge and is always 18 wide at
            // full height; with width 200 it spans x 182 to 200.
            m_removeIcon.resizeRelocate(width - m_removeIconDistance, 0, 18, height);
        }
    }

    @Override
    public String getTouchlayout() {
        // An explicit m_touchlayout wins; otherwise findTouchLayout gives the default, which a
        // subclass may override.
        return m_touchlayout != null ? m_touchlayout : findTouchLayout();
    }

    protected String findTouchLayout() {
        return "qwert";
    }

    public String getTouchLayoutURL() {
        // Only a Page image loader supplies a URL; any other loader gives null.
        if (getImageLoader() instanceof Page)
            return ((Page) getImageLoader()).getTouchLayoutURL();
        return null;
    }

    /**
     * The touch dialog for entering the text of this control.
     */
    protected CC_TouchFieldGeneric createTouchField() {
        // The dialog is built with its own text field hidden, without robot mode, single line, and
        // limited to m_restrictToKeys.
        CC_TouchFieldGeneric result = new CC_TouchFieldGeneric(getImageLoader(), "touch screen dialog", false, getTouchLayoutURL(), false,
                false, m_restrictToKeys);
        // The constructor builds no keys, so the layout has to be shown before the dialog is
        // usable.
        result.displayLayout(getTouchlayout());
        return result;
    }

    /**
     * The inner nodes of a text area consume mouse events, so they transfer them themselves.
     */
    public void registerEventHandlersInAllChildren(Parent parent) {
        // Walks the tree depth first and registers every descendant, but not the parent passed in.
        for (Node child : parent.getChildrenUnmodifiable()) {
            registerTransferEventHandlers(child);
            if (child instanceof Parent)
                registerEventHandlersInAllChildren((Parent) child);
        }
    }
}
