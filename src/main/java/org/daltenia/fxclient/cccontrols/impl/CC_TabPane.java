/*
 * Builds a tab pane from a flex table with two rows: one holding a CC_TabbedLine of tab buttons,
 * and one whose children are CC_Hideable wrappers, each around a ContentPane tied to its button.
 * createTab adds a button and a wrapped pane. The code relies on a button's index in the tab line
 * matching its wrapper's position in the content row, and moveTab and removeTab change both
 * together. selectTab gives the chosen wrapper and pane -100 preferred sizes and all others 0, and
 * records the choice in m_currentIndex, which calculateMinimumSize reads. setTabplacement
 * rearranges the two rows, and clicks in the tab line come back through selectTab and closeTab to
 * the IListener.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.ICC_ControlOwner;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * CC_TabPane:
 * <ul>
 * <li>Tab placement: top (1), left (2), bottom (3), right (4)
 * </ul>
 * 
 * 
 */
public class CC_TabPane extends CC_FlexTable
{
    /**
     * Body of one tab. It keeps its button so that setText and selection reach the tab line, and
     * it starts at preferred size 0 like every unselected tab.
     */
    public class ContentPane extends CC_FlexTable
    {
        CC_TabbedLine.TabButton i_button;

        /**
         * In int arithmetic this evaluates to Integer.MIN_VALUE, because negating MIN_VALUE
         * overflows back to itself, so the default is negative and the >= 0 checks treat it as not
         * set.
         */
        int m_heightifunselected = -1 * Integer.MIN_VALUE;

        public ContentPane(IImageLoader imageLoader, CC_TabbedLine.TabButton button)
        {
            super(imageLoader);
            i_button = button;
            // we use to the sizing of the CC_Hideable around the ContentPane
            setPreferredSizeWidth(0);
            setPreferredSizeHeight(0);
        }

        public void setText(String text)
        {
            i_button.setText(text);
        }

        public void setPreferredSizeWidth(int width)
        {
            super.setPreferredSizeWidth(width);
        }

        public void setPreferredSizeHeight(int height)
        {
            super.setPreferredSizeHeight(height);
        }

        public CC_TabbedLine.TabButton getTabButton()
        {
            return i_button;
        }

        public int getHeightifunselected()
        {
            return m_heightifunselected;
        }

        /**
         * Triggers a size-change notification, because the enclosing pane's calculateMinimumSize
         * uses this height for unselected tabs.
         */
        public void setHeightifunselected(int heightifunselected)
        {
            m_heightifunselected = heightifunselected;
            notifyChangeOfControlSize();
        }
    }

    public class ContentPanesRow extends CC_FlexTableRow
    {

        public ContentPanesRow(IImageLoader imageLoader)
        {
            super(imageLoader);
        }

    }

    /**
     * Suffix appended to the pane's current style sequence to form the style of every content
     * pane, both on creation and when the style changes.
     */
    String STYLESEQ_APPENDIX_BODY = "_body";

    CC_FlexTableRow m_rowTabbedLine;

    CC_TabbedLine m_tabbedLine;

    ContentPanesRow m_rowContentPane;

    /**
     * -1 means nothing has been selected yet: createTab then selects index 0, and selectTab skips
     * the glass pane animation.
     */
    int m_currentIndex = -1;

    IListener m_listener = null;

    /**
     * Starts at -1 so that the constructor's first setTabplacement call never takes the early
     * return for an unchanged value.
     */
    int m_tabplacement = -1;

    /**
     * Only HIDE makes selectTab toggle the hidden flag of the wrappers; with null or any other
     * mode, unselected tabs stay visible and only shrink to size 0.
     */
    ICCConstants.HIDDENMODE m_hiddenMode = null;

    /**
     * Last non-null tab style sequence, kept so setTabplacement can reapply it with the suffix for
     * the new placement.
     */
    String m_fxstyleseqtabs = null;

    public CC_TabPane(IImageLoader imageLoader, boolean vertical)
    {
        super(imageLoader);

        m_rowTabbedLine = new CC_FlexTableRow(getImageLoader());
        m_tabbedLine = new CC_TabbedLine(imageLoader, null, "", vertical);
        // Close clicks only notify the listener through closeTab, while tab clicks select the tab
        // and are reported as user selections.
        m_tabbedLine.setListener(new CC_TabbedLine.ITabbedLineListener() {
            @Override
            public void reactOnCloseAction(int index, CC_TabbedLine.TabButton but)
            {
                closeTab(index);
            }

            @Override
            public void reactOnAction(int index, CC_TabbedLine.TabButton but)
            {
                selectTab(index, true);
            }
        });
        m_tabbedLine.setCutWidth(true);
        // The tab line gets -100 along the axis it runs on: its width when horizontal, its height
        // when vertical.
        if (!vertical)
        {
            m_tabbedLine.setPreferredSizeWidth(-100);
        }
        else
        {
            m_tabbedLine.setPreferredSizeHeight(-100);
        }
        addComponentToRow(m_rowTabbedLine, m_tabbedLine);

        // Both rows are only added to the table by the setTabplacement call below.
        m_rowContentPane = new ContentPanesRow(getImageLoader());

        if (!vertical)
        {
            setTabplacement(TABPLACEMENT_TOP);
        }
        else
        {
            setTabplacement(TABPLACEMENT_LEFT);
        }
    }

    public ICCConstants.HIDDENMODE getHiddenMode()
    {
        return m_hiddenMode;
    }

    public void setHiddenMode(ICCConstants.HIDDENMODE hiddenMode)
    {
        m_hiddenMode = hiddenMode;
    }

    public IListener getListener()
    {
        return m_listener;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    /**
     * Creates the button first so that the ContentPane can hold it, then wraps the pane in a
     * CC_Hideable that takes the content row's -100 size. The new pane inherits the current
     * "_body" style and rounding.
     */
    public ContentPane createTab(ICC_ControlOwner reference)
    {
        CC_TabbedLine.TabButton b = m_tabbedLine.createButton();
        b.setReference(reference);
        ContentPane cp = new ContentPane(getImageLoader(), b);
        CC_Hideable<ContentPane> hi = new CC_Hideable(getImageLoader());
        hi.setContent(cp);
        hi.setPreferredSizeWidth(-100);
        hi.setPreferredSizeHeight(-100);
        cp.applyStyleSequence(CCFxUtil.appendToStyleSequence(getCurrentStyleSequence(), STYLESEQ_APPENDIX_BODY));
        cp.setCcRounding(getCcRounding());
        m_rowContentPane.addCCControl(hi);
        // For the first tab this selects index 0. Otherwise it re-selects the current index with
        // force, which skips the equal-index return, so that the new wrapper gets the unselected 0
        // sizes and hidden state.
        if (m_currentIndex < 0)
        {
            selectTab(0, false);
        }
        else
        {
            selectTab(m_currentIndex, false, true);
        }
        return cp;
    }

    @Override
    public void applyStyleSequence(String styleSequence)
    {
        super.applyStyleSequence(styleSequence);
        // The casts assume that every child of the content row is a CC_Hideable around a
        // ContentPane, which holds while only createTab adds to that row.
        for (CC_Control ccc : m_rowContentPane.getCCChildren())
        {
            ContentPane cp = (ContentPane) ((CC_Hideable) ccc).getContent();
            cp.applyStyleSequence(CCFxUtil.appendToStyleSequence(getCurrentStyleSequence(), STYLESEQ_APPENDIX_BODY));
        }
    }

    public int getTabplacement()
    {
        return m_tabplacement;
    }

    /**
     * Clears the table and rebuilds it from the same two row objects, so tabs and contents survive
     * a placement change. For example, LEFT puts the tab line table before the content table in
     * one outer row, and BOTTOM adds the content row before the tab line row.
     */
    public void setTabplacement(int tabplacement)
    {
        if (m_tabplacement == tabplacement)
            return;
        m_tabplacement = tabplacement;
        // remove component from current structure
        switch (tabplacement)
        {
        case TABPLACEMENT_TOP: {
            removeAllCCControls();
            addCCControl(m_rowTabbedLine);
            addCCControl(m_rowContentPane);
            break;
        }
        case TABPLACEMENT_LEFT:
        case TABPLACEMENT_RIGHT: {
            removeAllCCControls();
            // The left table always holds the tab line. For TABPLACEMENT_RIGHT it is added after
            // the content, so the tabs appear on the right.
            CC_FlexTableRow outerRow = createRow("outer");
            CC_FlexTable left = new CC_FlexTable(getImageLoader());
            CC_FlexTable right = new CC_FlexTable(getImageLoader());
            left.setPreferredSizeHeight(-100);
            right.setPreferredSizeHeight(-100);
            right.setPreferredSizeWidth(-100);
            if (tabplacement == TABPLACEMENT_LEFT)
            {
                addComponentToRow(outerRow, left);
                addComponentToRow(outerRow, right);
            }
            else
            {
                addComponentToRow(outerRow, right);
                addComponentToRow(outerRow, left);
            }
            left.addCCControl(m_rowTabbedLine);
            right.addCCControl(m_rowContentPane);
            break;
        }
        case TABPLACEMENT_BOTTOM: {
            removeAllCCControls();
            addCCControl(m_rowContentPane);
            addCCControl(m_rowTabbedLine);
            break;
        }
        default: {
            removeAllCCControls();
            addCCControl(m_rowTabbedLine);
            addCCControl(m_rowContentPane); // top is the default -> not very nice but ok
            break;
        }
        }
        // Reapplied after rebuilding because the tab style suffix depends on the placement; it is
        // ignored while no sequence has been set.
        setFxStyleSeqTabs(m_fxstyleseqtabs);
        notifyChangeOfControlSize();
    }

    @Override
    public void setCcRounding(String ccRounding)
    {
        super.setCcRounding(ccRounding);
        for (CC_Control ccc : m_rowContentPane.getCCChildren())
        {
            ContentPane cp = (ContentPane) ((CC_Hideable) ccc).getContent();
            cp.setCcRounding(ccRounding);
        }
    }

    /**
     * Removes the wrapper, found as the pane's CC parent, and the button, then fixes
     * m_currentIndex so that it still points at the same tab, or at a neighbour if the selected
     * tab went away.
     */
    public void removeTab(ContentPane cp)
    {
        // Both indices are taken before removal, because the removal shifts the positions.
        int cpIndex = m_rowContentPane.getCCChildren().indexOf(cp.getCCParent());
        int maxIndex = m_rowContentPane.getCCChildren().size() - 1;

        m_rowContentPane.removeCCControl(cp.getCCParent());
        m_tabbedLine.removeButton(cp.i_button);
        notifyChangeOfControlSize();

        // Example with 3 tabs: removing the selected last tab (2 == maxIndex) selects 1, while
        // removing the selected tab 0 selects the tab that moves into 0. Removing the only tab
        // gives -1, and nothing is selected.
        if (m_currentIndex == cpIndex)
        {
            // the current index is now removed => select the new one
            int newIndex = -1;
            if (maxIndex == cpIndex)
            {
                newIndex = maxIndex - 1;
            }
            else
            {
                newIndex = cpIndex;
            }
            if (newIndex >= 0)
            {
                // forced, as the new index may equal the current index
                selectTab(newIndex, false, true);
            }
        }
        else if (cpIndex >= 0 && cpIndex < m_currentIndex)
        {
            // A tab before the selected one was removed, so the selected tab moved down one place.
            // For example, removing 0 while 2 is selected makes it 1.
            m_currentIndex--;
        }
    }

    /**
     * Moves the wrapper and the button to the same index so that the tab line indices keep
     * matching the content row. m_currentIndex is left as it is.
     */
    public void moveTab(ContentPane cp, int toIndex)
    {
        m_rowContentPane.moveCCControl(toIndex, cp.getCCParent());
        m_tabbedLine.moveButton(cp.i_button, toIndex);
    }

    /**
     * Does not remove anything; it only reports the request to the listener, which can call
     * removeTab.
     */
    public void closeTab(int index)
    {
        try
        {
            // The lookup throws for an index outside the content row. The catch logs this at info
            // level, and the listener is then not called.
            ContentPane cp = (ContentPane) ((CC_Hideable) m_rowContentPane.getCCChildren().get(index)).getContent();
            if (m_listener != null)
            {
                m_listener.reactOnTabClosedByUser(index);
            }
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "", t);
        }
    }

    public void selectTab(int index, boolean byUser)
    {
        selectTab(index, byUser, false);
    }

    /**
     * Without force, re-selecting the current index does nothing. Every tab is resized on each
     * call, so the non-selected ones always end up at size 0 and, in HIDE mode, hidden.
     */
    public void selectTab(int index, boolean byUser, boolean force)
    {
        try
        {
            if (!force)
            {
                if (m_currentIndex == index)
                {
                    return;
                }
            }
            // The first selection, when m_currentIndex is still -1, is not animated; every later
            // one animates the content row.
            boolean animateAtEnd = true;
            if (m_currentIndex < 0)
            {
                // first time selection => not to be animated in glass pane
                animateAtEnd = false;
            }
            m_currentIndex = index;
            for (int i = 0; i < m_rowContentPane.getCCChildren().size(); i++)
            {
                CC_Hideable<ContentPane> hi = (CC_Hideable<ContentPane>) m_rowContentPane.getCCChildren().get(i);
                ContentPane cp = hi.getContent();
                if (i == index)
                {
                    m_tabbedLine.selectButton(cp.i_button, byUser);
                    hi.setPreferredSizeWidth(-100);
                    hi.setPreferredSizeHeight(-100);
                    cp.setPreferredSizeWidth(-100);
                    cp.setPreferredSizeHeight(-100);
                    if (m_hiddenMode == ICCConstants.HIDDENMODE.HIDE)
                    {
                        hi.setHidden(false);
                    }
                }
                else
                {
                    hi.setPreferredSizeWidth(0);
                    hi.setPreferredSizeHeight(0);
                    cp.setPreferredSizeWidth(0);
                    cp.setPreferredSizeHeight(0);
                    if (m_hiddenMode == ICCConstants.HIDDENMODE.HIDE)
                    {
                        hi.setHidden(true);
                    }
                }
            }
            // The minimum size changes with the selection only when some pane has a
            // height-if-unselected, so a size notification is sent only then.
            if (checkIfOneChildHasHeightIfUnselected())
            {
                notifyChangeOfControlSize();
            }
            if (m_listener != null)
            {
                // Programmatic selections, such as from createTab or removeTab, never reach the
                // listener.
                if (byUser)
                {
                    m_listener.reactOnTabSelectionByUser(index);
                }
            }
            if (animateAtEnd)
            {
                CCFxUtil.animateNodeInGlassPane(m_rowContentPane, "fogdark");
            }
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "", t);
        }
    }

    @Override
    public void setBounds(int left, int top, int width, int height)
    {
        super.setBounds(left, top, width, height);
    }

    /**
     * A null value is ignored and keeps the previous sequence. Top placement adds no suffix, while
     * the other placements append _left, _bottom or _right before the value goes to the tab line,
     * once with "_pane" as its own style and once for its tabs.
     */
    public void setFxStyleSeqTabs(String value)
    {
        if (value == null)
            return;
        m_fxstyleseqtabs = value;
        switch (m_tabplacement)
        {
        case TABPLACEMENT_LEFT:
            value = CCFxUtil.appendToStyleSequence(value, "_left");
            break;
        case TABPLACEMENT_BOTTOM:
            value = CCFxUtil.appendToStyleSequence(value, "_bottom");
            break;
        case TABPLACEMENT_RIGHT:
            value = CCFxUtil.appendToStyleSequence(value, "_right");
            break;

        }
        m_tabbedLine.applyStyleSequence(CCFxUtil.appendToStyleSequence(value, "_pane"));
        m_tabbedLine.setFxStyleSeqTabs(value);
    }

    /**
     * The tab line gives dim1; dim2 takes the largest width and height over all content wrappers,
     * which are then combined along the placement axis.
     */
    protected CCDimension calculateMinimumSize()
    {
        CCDimension dim1 = m_rowTabbedLine.getMinimumSize();
        CCDimension dim2 = new CCDimension(0, 0);
        int index = 0;
        for (CC_Control ccc : m_rowContentPane.getCCChildren())
        {
            CC_Hideable<ContentPane> hi = (CC_Hideable<ContentPane>) ccc;
            int currentPreferredWidth = hi.getPreferredSizeWidth();
            int currentPreferredHeight = hi.getPreferredSizeHeight();
            // Each wrapper is measured with both preferred sizes set to Integer.MIN_VALUE and then
            // restored, so the result does not depend on the 0 or -100 values set by selectTab.
            hi.setPreferredSizeWidth(Integer.MIN_VALUE);
            hi.setPreferredSizeHeight(Integer.MIN_VALUE);
            CCDimension dimCP = hi.getMinimumSize();
            hi.setPreferredSizeWidth(currentPreferredWidth);
            hi.setPreferredSizeHeight(currentPreferredHeight);
            // An unselected pane with a height-if-unselected of zero or more contributes that
            // height instead of its measured one; its width still counts.
            if (m_currentIndex != index)
            {
                if (hi.getContent().getHeightifunselected() >= 0)
                {
                    dimCP.height = hi.getContent().getHeightifunselected();
                }
            }
            if (dimCP.width > dim2.width)
            {
                dim2.width = dimCP.width;
            }
            if (dimCP.height > dim2.height)
            {
                dim2.height = dimCP.height;
            }
            index++;
        }
        CCDimension result = new CCDimension();
        // Example: a tab line of 80x30 and contents up to 200x100. Top or bottom gives width
        // max(80, 200) = 200 and height 30 + 100 = 130. Left or right gives width 80 + 200 = 280
        // and height max(30 + 20, 100) = 100.
        switch (m_tabplacement)
        {
        case TABPLACEMENT_LEFT:
        case TABPLACEMENT_RIGHT: {
            result.height = dim1.height + 20;
            if (dim2.height > result.height)
            {
                result.height = dim2.height;
            }
            result.width = dim1.width + dim2.width;
            break;
        }
        default: {
            result.width = dim1.width;
            if (dim2.width > dim1.width)
            {
                result.width = dim2.width;
            }
            result.height = dim1.height + dim2.height;
            break;
        }
        }

        return result;
    }

    /**
     * True as soon as any content pane has a height-if-unselected of zero or more.
     */
    private boolean checkIfOneChildHasHeightIfUnselected()
    {
        for (int i = 0; i < m_rowContentPane.getCCChildren().size(); i++)
        {
            ContentPane cp = (ContentPane) ((CC_Hideable) m_rowContentPane.getCCChildren().get(i)).getContent();
            if (cp.getHeightifunselected() >= 0)
                return true;
        }
        return false;
    }

    /**
     * Callbacks for user actions only: selections triggered by a tab click, and close requests
     * from a tab's close action.
     */
    public interface IListener
    {
        public abstract void reactOnTabSelectionByUser(int index);

        public abstract void reactOnTabClosedByUser(int index);
    }

}
