/*
 * Keeps an ordered list of tab controls and at most one selected tab. Any change of selection,
 * order, hover or look runs updateTab, which derives each tab's background paint, foreground, font
 * and style sequence from its state (selected, rollover or default) and its position (first, last,
 * only or inner). The minimum size adds up the tab lengths along the line, less overlaps, and
 * takes the largest tab across it. layoutCCChildren places the tabs; when a horizontal line is
 * cut, it keeps a shift that brings the selected tab into view and shows the menu icon at the
 * right end. The listener is called only from clicks and menu choices, never from selectButton.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Line of tabs, side by side or (vertical) one below the other. A click on a tab selects it and
 * calls the listener; a click on a tab's close icon only calls the listener. If a horizontal line
 * is too short, the tabs are shifted so that the selected one is visible, and a menu icon lists all
 * tabs.
 */
public class CC_TabbedLine extends CC_Control
{
    public interface ITabbedLineListener
    {
        /**
         * index is the tab's place in the list at the time of the click.
         */
        void reactOnAction(int index, TabButton button);

        void reactOnCloseAction(int index, TabButton button);
    }

    /**
     * One tab: text and graphic in a label, optionally followed by a close icon.
     */
    public class TabButton extends CC_ControlHoldingInnerControl<Label>
    {
        Label m_closeIcon;

        /**
         * Appended after the state paint, joined with ';'.
         */
        String m_bgpaintaddon;

        String m_fxstyleseqoverride;

        /**
         * Integer.MIN_VALUE: no explicit width.
         */
        int m_width = Integer.MIN_VALUE;

        boolean m_widthIsHintOnly = false;

        TabButton(IImageLoader imageLoader)
        {
            super(new Label(), imageLoader);
            getNode().setPadding(new Insets(2, 6, 2, 6));
            addEventHandler(MouseEvent.MOUSE_CLICKED, e ->
            {
                // Only the primary button selects.
                if (e.getButton() == MouseButton.PRIMARY)
                    reactOnTabClick(this);
            });
            // Hovering repaints only this one tab.
            hoverProperty().addListener(o -> updateTab(this));
        }

        public void setText(String text)
        {
            getNode().setText(text);
            notifyChangeOfControlSize();
        }

        public void setGraphic(CCImageViewWrapper graphic)
        {
            getNode().setGraphic(graphic);
            notifyChangeOfControlSize();
        }

        /**
         * Paint commands added to the tab's state dependent background paint.
         */
        public void setBgpaintaddon(String bgpaintaddon)
        {
            m_bgpaintaddon = bgpaintaddon;
            updateTab(this);
        }

        /**
         * Style sequence used for this tab instead of the line's tab style sequence.
         */
        public void setFxstyleseqoverride(String fxstyleseqoverride)
        {
            m_fxstyleseqoverride = fxstyleseqoverride;
            updateTab(this);
        }

        /**
         * A negative width (Integer.MIN_VALUE) gives the width the content needs.
         */
        @Override
        public void setPreferredSizeWidth(int width)
        {
            m_width = width;
            notifyChangeOfControlSize();
        }

        /**
         * A width that is a hint only is widened to what the content needs.
         */
        public void setWidthIsHintOnly(boolean widthIsHintOnly)
        {
            m_widthIsHintOnly = widthIsHintOnly;
            notifyChangeOfControlSize();
        }

        public void setWithCloseIcon(boolean withCloseIcon)
        {
            // No change when the icon already is (or is not) shown.
            if (withCloseIcon == (m_closeIcon != null))
                return;
            if (withCloseIcon)
            {
                m_closeIcon = new Label("\u2715");
                m_closeIcon.getStyleClass().add("cc_tabbedline_close");
                m_closeIcon.setAlignment(Pos.CENTER);
                // Unmanaged, so only positionNode places it.
                m_closeIcon.setManaged(false);
                m_closeIcon.addEventHandler(MouseEvent.MOUSE_CLICKED, e ->
                {
                    // Consuming keeps the click from bubbling to the tab's handler, which would
                    // select the tab.
                    e.consume();
                    reactOnCloseClick(this);
                });
                getChildren().add(m_closeIcon);
            }
            else
            {
                getChildren().remove(m_closeIcon);
                m_closeIcon = null;
            }
            notifyChangeOfControlSize();
        }

        private int findCloseIconWidth()
        {
            // Preferred width plus 4 pixels; 0 without an icon.
            return m_closeIcon == null ? 0 : (int) Math.ceil(m_closeIcon.prefWidth(-1)) + 4;
        }

        int findWidth()
        {
            // Example with a content width of 80: a width of 60 gives 60 (content cut), or 80 as a
            // hint; a width of 100 gives 100 either way.
            int natural = getMinimumSize().width;
            if (m_width < 0)
                return natural;
            return m_widthIsHintOnly ? Math.max(m_width, natural) : m_width;
        }

        /**
         * One pixel more than measured (as CC_Label), so that a fractional text width is not cut.
         */
        @Override
        protected CCDimension calculateMinimumSize()
        {
            CCDimension result = super.calculateMinimumSize();
            return new CCDimension(result.width + 1 + findCloseIconWidth(), result.height);
        }

        @Override
        protected void positionNode(int width, int height)
        {
            int closeWidth = findCloseIconWidth();
            // The label gets the rest, and the close icon takes the right end at full height.
            getNode().resizeRelocate(0, 0, width - closeWidth, height);
            if (m_closeIcon != null)
                m_closeIcon.resizeRelocate(width - closeWidth, 0, closeWidth, height);
        }
    }

    /**
     * Marks the selected tab of a line without paints.
     */
    static final String BGPAINT_SELECTED_UNSTYLED = "rectangle(0,100%-2,100%,2,#4080c0)";

    /**
     * Display order; the index passed to the listener is the place in this list.
     */
    List<TabButton> m_tabButtons = new ArrayList<TabButton>();

    TabButton m_selectedButton;

    ITabbedLineListener m_listener;

    boolean m_vertical;

    boolean m_reselectable = false;

    boolean m_menuIconVisible = true;

    /**
     * 0 or less: taken from the content.
     */
    int m_buttonHeight = -1;

    int m_indent = 0;

    /**
     * Pixels by which each tab overlaps the one before it.
     */
    int m_tabOverlap = 0;

    /**
     * Pixels the tabs are shifted to the left when the line is too short.
     */
    int m_shift = 0;

    String m_font;

    String m_fontselected;

    String m_foregrounddefault;

    String m_foregroundrollover;

    String m_foregroundselected;

    String m_fxStyleSeqTabs;

    /**
     * Background paints by state ("default", "rollover", "selected") plus position ("", "first",
     * "last", "only").
     */
    Map<String, String> m_bgpaints = new HashMap<String, String>();

    Label m_menuIcon;

    /**
     * fxStyleSeqTabs: initial style sequence of the tabs (empty for none).
     */
    public CC_TabbedLine(IImageLoader imageLoader, Object owner, String fxStyleSeqTabs, boolean vertical)
    {
        super(imageLoader);
        m_vertical = vertical;
        // Null or empty leaves no style sequence, so updateTab applies none unless a tab has its
        // own.
        if (fxStyleSeqTabs != null && fxStyleSeqTabs.length() > 0)
            m_fxStyleSeqTabs = fxStyleSeqTabs;
        m_menuIcon = new Label("\u25BE");
        m_menuIcon.getStyleClass().add("cc_tabbedline_menu");
        m_menuIcon.setManaged(false);
        // Hidden until a horizontal line is too short.
        m_menuIcon.setVisible(false);
        m_menuIcon.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> showTabMenu());
        getChildren().add(m_menuIcon);
    }

    public void setListener(ITabbedLineListener listener)
    {
        m_listener = listener;
    }

    public TabButton createButton()
    {
        TabButton button = new TabButton(getImageLoader());
        m_tabButtons.add(button);
        addCCControl(button);
        // All tabs are updated because positions change: the former last tab is no longer "last".
        updateTabs();
        return button;
    }

    public List<TabButton> getTabButtons()
    {
        return m_tabButtons;
    }

    public TabButton getSelectedButton()
    {
        return m_selectedButton;
    }

    public void clearAllTabButtons()
    {
        for (TabButton button : m_tabButtons)
            removeCCControl(button);
        m_tabButtons.clear();
        m_selectedButton = null;
    }

    public void removeButton(TabButton button)
    {
        // A tab that is not in this line changes nothing.
        if (!m_tabButtons.remove(button))
            return;
        removeCCControl(button);
        // Removing the selected tab leaves none selected; no neighbour is chosen.
        if (m_selectedButton == button)
            m_selectedButton = null;
        updateTabs();
    }

    public void moveButton(TabButton button, int toIndex)
    {
        if (!m_tabButtons.remove(button))
            return;
        // The index is clamped after the removal: with four tabs, moving one to 99 puts it at
        // index 3, the end.
        m_tabButtons.add(Math.min(Math.max(0, toIndex), m_tabButtons.size()), button);
        updateTabs();
        notifyChangeOfControlSize();
    }

    /**
     * An index that matches no tab leaves no tab selected.
     */
    public void selectButton(int index, boolean byUser)
    {
        // Example: -1, or an index equal to the tab count, selects nothing.
        selectButton(index >= 0 && index < m_tabButtons.size() ? m_tabButtons.get(index) : null, byUser);
    }

    /**
     * Selection without listener call (the listener is called by the click that selects).
     */
    public void selectButton(TabButton button, boolean byUser)
    {
        m_selectedButton = button;
        updateTabs();
        // The new selection may need a different shift and font, hence the size notification.
        notifyChangeOfControlSize();
    }

    /**
     * A click on the selected tab is ignored unless the line is reselectable.
     */
    void reactOnTabClick(TabButton button)
    {
        if (button == m_selectedButton && !m_reselectable)
            return;
        // Selection comes first, so the listener already sees the new tab in getSelectedButton.
        selectButton(button, true);
        if (m_listener != null)
            m_listener.reactOnAction(m_tabButtons.indexOf(button), button);
    }

    void reactOnCloseClick(TabButton button)
    {
        if (m_listener != null)
            m_listener.reactOnCloseAction(m_tabButtons.indexOf(button), button);
    }

    private void showTabMenu()
    {
        ContextMenu menu = new ContextMenu();
        for (TabButton button : m_tabButtons)
        {
            // Items show the tab texts only, without graphics.
            MenuItem item = new MenuItem(button.getNode().getText());
            // Takes the same path as a click, so the reselect rule and the listener call apply.
            item.setOnAction(e -> reactOnTabClick(button));
            menu.getItems().add(item);
        }
        menu.show(m_menuIcon, Side.BOTTOM, 0, 0);
    }

    public void setReselectable(boolean reselectable)
    {
        m_reselectable = reselectable;
    }

    public void setMenuIconVisible(boolean menuIconVisible)
    {
        m_menuIconVisible = menuIconVisible;
        notifyChangeOfControlSize();
    }

    /**
     * Only a horizontal line is cut (tabs that do not fit are shifted out); a vertical one keeps
     * the width of its tabs.
     */
    @Override
    public void setCutWidth(boolean cutWidth)
    {
        super.setCutWidth(cutWidth && !m_vertical);
    }

    /**
     * null is no explicit width.
     */
    public void setPreferredSizeWidth(Integer width)
    {
        super.setPreferredSizeWidth(width == null ? Integer.MIN_VALUE : width.intValue());
    }

    /**
     * Height of the tabs of a horizontal line, of each tab of a vertical line; negative: from the
     * content.
     */
    public void setButtonHeight(int buttonHeight)
    {
        m_buttonHeight = buttonHeight;
        notifyChangeOfControlSize();
    }

    public void setIndent(int indent)
    {
        m_indent = indent;
        notifyChangeOfControlSize();
    }

    public void setTabOverlap(int tabOverlap)
    {
        m_tabOverlap = tabOverlap;
        notifyChangeOfControlSize();
    }

    public void setFont(String font)
    {
        m_font = font;
        updateTabs();
    }

    public void setFontselected(String fontselected)
    {
        m_fontselected = fontselected;
        updateTabs();
    }

    public void setForegrounddefault(String foreground)
    {
        m_foregrounddefault = foreground;
        updateTabs();
    }

    public void setForegroundrollover(String foreground)
    {
        m_foregroundrollover = foreground;
        updateTabs();
    }

    public void setForegroundselected(String foreground)
    {
        m_foregroundselected = foreground;
        updateTabs();
    }

    /**
     * The selected tab gets the sequence with "_selected" appended.
     */
    public void setFxStyleSeqTabs(String fxStyleSeqTabs)
    {
        m_fxStyleSeqTabs = fxStyleSeqTabs;
        updateTabs();
    }

    private void setBgpaint(String key, String bgpaint)
    {
        // Keys join state and position, e.g. "rolloverfirst"; findBgpaint resolves the fallbacks.
        m_bgpaints.put(key, bgpaint);
        updateTabs();
    }

    public void setBgpaintdefault(String bgpaint)
    {
        setBgpaint("default", bgpaint);
    }

    public void setBgpaintdefaultfirst(String bgpaint)
    {
        setBgpaint("defaultfirst", bgpaint);
    }

    public void setBgpaintdefaultlast(String bgpaint)
    {
        setBgpaint("defaultlast", bgpaint);
    }

    public void setBgpaintdefaultonly(String bgpaint)
    {
        setBgpaint("defaultonly", bgpaint);
    }

    public void setBgpaintrollover(String bgpaint)
    {
        setBgpaint("rollover", bgpaint);
    }

    public void setBgpaintrolloverfirst(String bgpaint)
    {
        setBgpaint("rolloverfirst", bgpaint);
    }

    public void setBgpaintrolloverlast(String bgpaint)
    {
        setBgpaint("rolloverlast", bgpaint);
    }

    public void setBgpaintrolloveronly(String bgpaint)
    {
        setBgpaint("rolloveronly", bgpaint);
    }

    public void setBgpaintselected(String bgpaint)
    {
        setBgpaint("selected", bgpaint);
    }

    public void setBgpaintselectedfirst(String bgpaint)
    {
        setBgpaint("selectedfirst", bgpaint);
    }

    public void setBgpaintselectedlast(String bgpaint)
    {
        setBgpaint("selectedlast", bgpaint);
    }

    public void setBgpaintselectedonly(String bgpaint)
    {
        setBgpaint("selectedonly", bgpaint);
    }

    private void updateTabs()
    {
        for (TabButton button : m_tabButtons)
            updateTab(button);
    }

    /**
     * The paint for the tab's state and position falls back to the state's general paint and then
     * to the default paints; foreground and font fall back to the default ones.
     */
    void updateTab(TabButton button)
    {
        boolean selected = button == m_selectedButton;
        // A hovered selected tab keeps the selected look.
        boolean rollover = !selected && button.isHover();
        String state = selected ? "selected" : rollover ? "rollover" : "default";
        int index = m_tabButtons.indexOf(button);
        int count = m_tabButtons.size();
        // With three tabs the positions are "first", "" and "last"; a single tab is "only", not
        // "first".
        String position = count == 1 ? "only" : index == 0 ? "first" : index == count - 1 ? "last" : "";
        // Example for a selected first tab: "selectedfirst" and "selected" are tried, then
        // "defaultfirst" and "default".
        String bgpaint = findBgpaint(state, position);
        if (bgpaint == null)
            bgpaint = findBgpaint("default", position);
        // The unstyled marker applies only while no paint at all is set; setting just a default
        // paint turns it off, and the selected tab then falls back to the default paint.
        if (selected && m_bgpaints.isEmpty())
            bgpaint = BGPAINT_SELECTED_UNSTYLED;
        if (button.m_bgpaintaddon != null)
            bgpaint = bgpaint == null ? button.m_bgpaintaddon : bgpaint + ";" + button.m_bgpaintaddon;
        button.getBgpaint().updateBgpaint(bgpaint);
        String foreground = selected ? m_foregroundselected : rollover ? m_foregroundrollover : null;
        // Foreground and font are touched only once one of them is configured; otherwise the tab
        // keeps what it has.
        if (m_foregrounddefault != null || m_foregroundselected != null || m_foregroundrollover != null)
            button.setCCForeground(foreground != null ? foreground : m_foregrounddefault);
        if (m_font != null || m_fontselected != null)
            button.setCCFont(selected && m_fontselected != null ? m_fontselected : m_font);
        String styleSequence = button.m_fxstyleseqoverride != null ? button.m_fxstyleseqoverride : m_fxStyleSeqTabs;
        if (styleSequence != null)
            button.applyStyleSequence(selected ? CCFxUtil.appendToStyleSequence(styleSequence, "_selected") : styleSequence);
        // With overlapping tabs, the selected one is drawn above its neighbours.
        if (selected)
            button.toFront();
    }

    private String findBgpaint(String state, String position)
    {
        String result = m_bgpaints.get(state + position);
        return result != null ? result : m_bgpaints.get(state);
    }

    private int findTabLength(TabButton button)
    {
        if (!m_vertical)
            return button.findWidth();
        // Along a vertical line a tab's length is its height: the button height if positive, else
        // the tab's minimum height.
        return m_buttonHeight > 0 ? m_buttonHeight : button.getMinimumSize().height;
    }

    /**
     * Indent plus the tab lengths, overlapping tabs counted once.
     */
    private int findLineLength()
    {
        int result = Math.max(0, m_indent);
        // Example: indent 10, three tabs of 80 and an overlap of 5 give 10 + 3 * 75 + 5 = 240,
        // with the tabs at 10..90, 85..165 and 160..240.
        for (TabButton button : m_tabButtons)
            result += findTabLength(button) - m_tabOverlap;
        if (!m_tabButtons.isEmpty())
            result += m_tabOverlap;
        return result;
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        int thickness = 0;
        // Across the line: the widest tab for a vertical line, the tallest for a horizontal one,
        // where a positive button height then replaces it.
        for (TabButton button : m_tabButtons)
            thickness = Math.max(thickness, m_vertical ? button.findWidth() : button.getMinimumSize().height);
        if (m_vertical)
            return new CCDimension(thickness, findLineLength());
        if (m_buttonHeight > 0)
            thickness = m_buttonHeight;
        return new CCDimension(findLineLength(), thickness);
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        int length = findLineLength();
        // Only horizontal lines are cut; a vertical one keeps its full length.
        boolean cut = !m_vertical && length > width;
        // Room for the menu icon, its preferred width plus 6, is taken only when the line is cut
        // and the icon is enabled.
        int menuWidth = cut && m_menuIconVisible ? (int) Math.ceil(m_menuIcon.prefWidth(-1)) + 6 : 0;
        int available = width - menuWidth;
        int position = Math.max(0, m_indent);
        if (!cut)
        {
            m_shift = 0;
        }
        else if (m_selectedButton != null)
        {
            // The shift changes only as much as needed to show the selected tab.
            int start = position;
            for (TabButton button : m_tabButtons)
            {
                if (button == m_selectedButton)
                    break;
                start += findTabLength(button) - m_tabOverlap;
            }
            // start is where the selected tab begins, summed as in findLineLength. Example:
            // available 200, shift 0 and the selected tab at 250..330: the end lies past the view,
            // so the shift becomes 130 and the tab sits at 120..200. A tab selected later at
            // 50..130 sets the shift back to 50.
            int end = start + findTabLength(m_selectedButton);
            if (end - m_shift > available)
                m_shift = end - available;
            if (start - m_shift < 0)
                m_shift = start;
        }
        // Keeps the shift from going below 0 or leaving blank space after the last tab; with no
        // selected tab, the previous shift is kept within these limits. When the line is not cut,
        // length minus available may be negative, and the result is 0.
        m_shift = Math.max(0, Math.min(m_shift, length - available));
        for (TabButton button : m_tabButtons)
        {
            int tabLength = findTabLength(button);
            // Vertical tabs take the full width and are never shifted.
            if (m_vertical)
                button.setBounds(0, position, width, tabLength);
            else
                button.setBounds(position - m_shift, 0, tabLength, height);
            position += tabLength - m_tabOverlap;
        }
        m_menuIcon.setVisible(menuWidth > 0);
        if (menuWidth > 0)
        {
            m_menuIcon.resizeRelocate(available, 0, menuWidth, height);
            // Drawn on top of any tabs that run under it.
            m_menuIcon.toFront();
        }
    }
}
