/*
 * Lays out a column of CC_Buttons with one content control inserted after the selected button.
 * Buttons made by createButton select themselves on action, which restyles all buttons, requests a
 * new layout and tells the listener; hovering restyles just that button. The style setters store a
 * value and restyle every button, with selected and rollover values taking precedence over
 * defaults. The minimum size sums the heights of all children. Layout gives every button its
 * minimum height at full width and gives the content all remaining height.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Vertical stack of buttons (outlook bar): the content area is shown directly below the selected
 * button and takes the height the buttons leave; the buttons after it move to the bottom.
 */
public class CC_ButtonStack extends CC_Control
{
    /**
     * Told which button the user selected; selection through selectButton(..., false) or
     * showItemAsSelectedItem is not reported.
     */
    public interface IButtonStackListener
    {
        void reactOnAction(CC_Button button);
    }

    IButtonStackListener m_listener;

    /**
     * Display and layout order, top to bottom; moveButton changes it.
     */
    List<CC_Button> m_buttons = new ArrayList<CC_Button>();

    /**
     * Null when no button is selected, including after the selected one has been removed.
     */
    CC_Button m_selectedButton;

    /**
     * The single content control; only one is a child at a time.
     */
    CC_Control m_content;

    /**
     * Style values for all buttons. A null value leaves the buttons' own value untouched unless a
     * related value is set (see updateButton).
     */
    String m_bgpaintdefault;

    String m_bgpaintrollover;

    String m_bgpaintselected;

    String m_font;

    String m_fontSelected;

    String m_foregrounddefault;

    String m_foregroundselected;

    String m_fxstyleseqitems;

    public CC_ButtonStack(IImageLoader imageLoader, IButtonStackListener listener)
    {
        super(imageLoader);
        m_listener = listener;
    }

    public CC_Button createButton()
    {
        CC_Button button = new CC_Button(getImageLoader());
        // Any ActionEvent on the button selects it as a user selection, independently of the
        // button's own CC listener.
        button.addEventHandler(ActionEvent.ACTION, e -> selectButton(button, true));
        // A hover change restyles only this button, for the rollover paint.
        button.hoverProperty().addListener(o -> updateButton(button));
        m_buttons.add(button);
        addCCControl(button);
        // Applies the current style values to the new button at once.
        updateButton(button);
        return button;
    }

    public void remove(CC_Button button)
    {
        if (!m_buttons.remove(button))
            return;
        removeCCControl(button);
        // Without a selection, layout puts the content after the last button.
        if (m_selectedButton == button)
            m_selectedButton = null;
    }

    /**
     * The button takes the position of toButton; the buttons in between move by one.
     */
    public void moveButton(CC_Button button, CC_Button toButton)
    {
        // Example: for [A,B,C,D], moveButton(D,B) finds toIndex 1, removes D and inserts it at 1,
        // giving [A,D,B,C]. moveButton(A,C) finds toIndex 2 and leaves [B,C,D] after removal,
        // giving [B,C,A,D]. An unknown button or target changes nothing.
        int toIndex = m_buttons.indexOf(toButton);
        if (toIndex < 0 || !m_buttons.remove(button))
            return;
        m_buttons.add(toIndex, button);
        notifyChangeOfControlSize();
    }

    public int getIndexOfButton(CC_Button button)
    {
        return m_buttons.indexOf(button);
    }

    public CC_Button getSelectedButton()
    {
        return m_selectedButton;
    }

    /**
     * byUser: the selection comes from the user and is reported to the listener.
     */
    public void selectButton(CC_Button button, boolean byUser)
    {
        m_selectedButton = button;
        // Restyles both the old and the new selection; the size change then relayouts the content
        // below the new one.
        updateButtons();
        notifyChangeOfControlSize();
        if (byUser && m_listener != null)
            m_listener.reactOnAction(button);
    }

    /**
     * Selects the button at the index without reporting; an index out of range is ignored.
     */
    public void showItemAsSelectedItem(int index)
    {
        if (index >= 0 && index < m_buttons.size())
            selectButton(m_buttons.get(index), false);
    }

    public void updateSelectionAfterRowMove()
    {
        // Only triggers a relayout; the button order and selection are already current.
        notifyChangeOfControlSize();
    }

    public void setContent(CC_Control content)
    {
        // Setting the same control again does nothing; a different one replaces the old child.
        if (m_content == content)
            return;
        if (m_content != null)
            removeCCControl(m_content);
        m_content = content;
        if (content != null)
            addCCControl(content);
    }

    public void removeContent(CC_Control content)
    {
        // Removes the content only if it is the given control; null or another control is ignored.
        if (content != null && content == m_content)
            setContent(null);
    }

    public void setBgpaintdefault(String value)
    {
        m_bgpaintdefault = value;
        // Each style setter restyles all buttons immediately.
        updateButtons();
    }

    public void setBgpaintrollover(String value)
    {
        m_bgpaintrollover = value;
        updateButtons();
    }

    public void setBgpaintselected(String value)
    {
        m_bgpaintselected = value;
        updateButtons();
    }

    public void setFont(String value)
    {
        m_font = value;
        updateButtons();
    }

    public void setFontSelected(String value)
    {
        m_fontSelected = value;
        updateButtons();
    }

    public void setForegrounddefault(String value)
    {
        m_foregrounddefault = value;
        updateButtons();
    }

    public void setForegroundselected(String value)
    {
        m_foregroundselected = value;
        updateButtons();
    }

    public void setFxstyleseqitems(String value)
    {
        m_fxstyleseqitems = value;
        updateButtons();
    }

    private void updateButtons()
    {
        for (CC_Button button : m_buttons)
            updateButton(button);
    }

    /**
     * Selected values fall back to the default ones (null resets once any of them is set); the
     * selected button's style sequence gets "_selected" appended.
     */
    private void updateButton(CC_Button button)
    {
        // Example: with default "A", rollover "B" and selected null, a hovered unselected button
        // gets B, and the selected button gets A whether hovered or not.
        boolean selected = button == m_selectedButton;
        String bgpaint = m_bgpaintdefault;
        if (selected && m_bgpaintselected != null)
            bgpaint = m_bgpaintselected;
        else if (!selected && button.isHover() && m_bgpaintrollover != null)
            bgpaint = m_bgpaintrollover;
        if (bgpaint != null || m_bgpaintselected != null || m_bgpaintrollover != null)
            button.getBgpaint().updateBgpaint(bgpaint);
        // Fonts and foregrounds are left alone while both of their values are null.
        if (m_font != null || m_fontSelected != null)
            button.setCCFont(selected && m_fontSelected != null ? m_fontSelected : m_font);
        if (m_foregrounddefault != null || m_foregroundselected != null)
            button.setCCForeground(selected && m_foregroundselected != null ? m_foregroundselected : m_foregrounddefault);
        // Applied on every update, so hover changes reapply the sequence as well.
        if (m_fxstyleseqitems != null)
            button.applyStyleSequence(selected ? CCFxUtil.appendToStyleSequence(m_fxstyleseqitems, "_selected") : m_fxstyleseqitems);
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        // The width is that of the widest child and the height is the sum of all. Example: buttons
        // 30 and 30 high with content 100 high give 160.
        CCDimension result = new CCDimension(0, 0);
        for (CC_Button button : m_buttons)
        {
            CCDimension dim = button.getMinimumSize();
            result.width = Math.max(result.width, dim.width);
            result.height += dim.height;
        }
        if (m_content != null)
        {
            CCDimension dim = m_content.getMinimumSize();
            result.width = Math.max(result.width, dim.width);
            result.height += dim.height;
        }
        return result;
    }

    /**
     * Without a selected button the content comes after the last button.
     */
    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        // The content height is what the buttons leave, never below 0; when the buttons exceed the
        // height, they extend past it. Example: height 300 with three buttons 30 high gives 210.
        int contentHeight = height;
        for (CC_Button button : m_buttons)
            contentHeight -= button.getMinimumSize().height;
        contentHeight = Math.max(0, contentHeight);
        int y = 0;
        // Continuing the example with the second button selected: the first sits at y 0, the
        // second at 30, the content at 60 with height 210, and the third at 270.
        for (CC_Button button : m_buttons)
        {
            int buttonHeight = button.getMinimumSize().height;
            button.setBounds(0, y, width, buttonHeight);
            y += buttonHeight;
            if (button == m_selectedButton && m_content != null)
            {
                m_content.setBounds(0, y, width, contentHeight);
                y += contentHeight;
            }
        }
        // Same height as above, placed after the last button.
        if (m_selectedButton == null && m_content != null)
            m_content.setBounds(0, y, width, contentHeight);
    }
}
