package org.daltenia.fxclient.cccontrols.layout;

import javafx.geometry.Insets;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCSizerUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Pane of CC_ColSynchedRow children whose columns share widths. Each column gets the largest
 * minimum width found in any row.
 */
public class CC_ColSynchedPane extends CC_Control
{

    int m_rowdistance = 0;

    int m_coldistance = 0;

    int m_paddingTop = 0;

    int m_paddingBottom = 0;

    int m_paddingLeft = 0;

    int m_paddingRight = 0;

    // data needed for calculations
    int[] m_columnMinWidths; // min width of columns

    int[] m_columnPercWidths; // actual widths of colums when no special actual widths are given back

    int[] m_rowMinHeights; // min height of rows

    int[] m_rowPercHeights; // actual heights of rows when no special actual heights are given back

    int m_totalMinHeightPAD;

    /**
     * Example: columns 50+80+40 = 170, padding 5 and 5, coldistance 10 gives 170 + 10 + 2*10 =
     * 200, and m_widthPAD is then 30.
     */
    int m_totalMinWidthPAD; // total, plus padding

    /**
     * Example: rows 20+30 = 50, padding 4 and 4, rowdistance 6 gives 64 for m_totalMinHeightPAD,
     * and m_heightPAD is then 14.
     */
    int m_heightPAD; // total height padding added to components

    int m_widthPAD; // total width padding added to components

    int m_totalMinHeight; // total height (without padding)

    int m_totalMinWidth; // total width (without padding)

    // actual values determined at runtime
    CCRectangle m_lastLayoutedRect = null; // last rect which was layouted

    public CC_ColSynchedPane(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    // the padding
    public void setPadding(int left, int top, int right, int bottom)
    {
        setPaddingLeft(left);
        setPaddingTop(top);
        setPaddingRight(right);
        setPaddingBottom(bottom);
    }

    public void setPaddingBottom(int paddingBottom)
    {
        this.m_paddingBottom = paddingBottom;
        setPadding(new Insets(getPadding().getTop(), getPadding().getRight(), paddingBottom, getPadding().getLeft()));
        notifyChangeOfControlSize();
    }

    public void setPaddingLeft(int paddingLeft)
    {
        this.m_paddingLeft = paddingLeft;
        setPadding(new Insets(getPadding().getTop(), getPadding().getRight(), getPadding().getBottom(), paddingLeft));
        notifyChangeOfControlSize();
    }

    public void setPaddingRight(int paddingRight)
    {
        this.m_paddingRight = paddingRight;
        setPadding(new Insets(getPadding().getTop(), paddingRight, getPadding().getBottom(), getPadding().getLeft()));
        notifyChangeOfControlSize();
    }

    public void setPaddingTop(int paddingTop)
    {
        this.m_paddingTop = paddingTop;
        setPadding(new Insets(paddingTop, getPadding().getRight(), getPadding().getBottom(), getPadding().getLeft()));
        notifyChangeOfControlSize();
    }

    public int getPaddingTop()
    {
        return m_paddingTop;
    }

    public int getPaddingBottom()
    {
        return m_paddingBottom;
    }

    public int getPaddingLeft()
    {
        return m_paddingLeft;
    }

    public int getPaddingRight()
    {
        return m_paddingRight;
    }

    // space between the rows
    public int getRowdistance()
    {
        return m_rowdistance;
    }

    public void setRowdistance(int rowdistance)
    {
        m_rowdistance = rowdistance;
        notifyChangeOfControlSize();
    }

    // space between the colums
    public int getColdistance()
    {
        return m_coldistance;
    }

    public void setColdistance(int coldistance)
    {
        m_coldistance = coldistance;
        notifyChangeOfControlSize();
    }

    /** Access: internal */
    @Override
    protected CCDimension calculateMinimumSize()
    {
        transferColDistanceIntoRows();
        calculateWidthsAndHeights();
        return new CCDimension(m_totalMinWidthPAD, m_totalMinHeightPAD);
    }

    /** Access: internal */
    @Override
    public CCDimension calculatePreferredSize()
    {

        transferColDistanceIntoRows();
        calculateWidthsAndHeights();

        CCDimension result = super.calculatePreferredSize();

        // take min width as preferred width if not set
        if (result.width == Integer.MIN_VALUE)
        {
            result.width = m_totalMinWidthPAD;
        }

        // take min height as preferred height if not set
        if (result.height == Integer.MIN_VALUE)
        {
            result.height = m_totalMinHeightPAD;
        }

        return result;
    }

    /** Access: internal */
    @Override
    protected void layoutCCChildren(int width, int height)
    {
        CLog.L.log(CLog.LL_INF, "ColSynchedPane - layoutContent is called");

        // make sure that the coldistance is transferred into
        // all rows before doing the calculations
        transferColDistanceIntoRows();

        // calculate actual widths and heights
        calculateWidthsAndHeights();
        // Only the space left after padding and gaps is shared among the columns and rows.
        int[] actualWidths = CCSizerUtil.calculateActualSizes(width - m_widthPAD, m_columnMinWidths, m_columnPercWidths);
        int[] actualHeights = CCSizerUtil
                .calculateActualSizes(height - m_heightPAD, m_rowMinHeights, m_rowPercHeights);

        // now do the real layouting
        int y = m_paddingTop;
        // Relies on the child count being unchanged since calculateWidthsAndHeights, because
        // actualHeights has one entry per row as counted there.
        for (int rowIndex = 0; rowIndex < getCCChildren().size(); rowIndex++)
        {
            CC_ColSynchedRow row = (CC_ColSynchedRow) getCCChildren().get(rowIndex);
            int x = m_paddingLeft;
            row.passActualWidthsForLayout(actualWidths);
            // Every row gets the full pane width; the synchronized column widths are handed to the
            // row before its bounds are set.
            row.setBounds(m_paddingLeft, y, width, actualHeights[rowIndex]);
            y += actualHeights[rowIndex];
            y += m_rowdistance;
        }
    }

    private void transferColDistanceIntoRows()
    {
        for (int rowIndex = 0; rowIndex < getCCChildren().size(); rowIndex++)
        {
            CC_ColSynchedRow row = (CC_ColSynchedRow) getCCChildren().get(rowIndex);
            row.setColdistance(m_coldistance);
        }
    }

    /**
     * Recomputes all arrays on every call, so a new number of rows or columns is picked up on the
     * next layout.
     */
    private void calculateWidthsAndHeights()
    {
        // transfer PADDING
        transferPadding();

        // find number of columns
        int numberOfColumns = findNumberOfColumns();

        // fill up minimum and perc values for all rows and columns
        m_totalMinWidth = 0;
        m_totalMinHeight = 0;

        // Fresh zero-filled arrays; the min widths grow to the maximum across rows.
        m_columnMinWidths = new int[numberOfColumns];
        m_columnPercWidths = new int[numberOfColumns];
        m_rowMinHeights = new int[getCCChildren().size()];
        m_rowPercHeights = new int[getCCChildren().size()];

        int rowCounter = 0;
        for (CC_Control rowCCC : getCCChildren())
        {
            CC_ColSynchedRow row = (CC_ColSynchedRow) rowCCC;

            // take over in arrays
            m_rowMinHeights[rowCounter] = row.getMinimumRowHeight();
            m_rowPercHeights[rowCounter] = row.getPreferredRowHeight();

            // calculate and take over values for columns of the row
            for (int i = 0; i < numberOfColumns; i++)
            {
                int minWidth = row.getMinimumWidth(i);
                int prefWidth = row.getPreferredWidth(i);

                // take over higher min widths and lower perc widths
                if (m_columnMinWidths[i] < minWidth)
                    m_columnMinWidths[i] = minWidth;
                if (m_columnPercWidths[i] > prefWidth)
                    m_columnPercWidths[i] = prefWidth;
            }

            rowCounter++;
        }

        // now calculate total sizes without PADDING and ROWDISTANCE
        for (int i = 0; i < m_columnMinWidths.length; i++)
            m_totalMinWidth += m_columnMinWidths[i];
        for (int i = 0; i < m_rowMinHeights.length; i++)
            m_totalMinHeight += m_rowMinHeights[i];

        // now calculate total sizes with PADDING
        m_totalMinWidthPAD = m_totalMinWidth + m_paddingLeft + m_paddingRight;
        // Column gaps are added only when there is at least one row.
        if (m_rowMinHeights.length > 0)
            m_totalMinWidthPAD = m_totalMinWidthPAD + (m_columnMinWidths.length - 1) * m_coldistance;
        m_totalMinHeightPAD = m_totalMinHeight + m_paddingTop + m_paddingBottom;
        // With n rows there are n-1 row gaps.
        if (getCCChildren().size() > 0)
            m_totalMinHeightPAD = m_totalMinHeightPAD + (getCCChildren().size() - 1) * m_rowdistance;

        m_widthPAD = m_totalMinWidthPAD - m_totalMinWidth;
        m_heightPAD = m_totalMinHeightPAD - m_totalMinHeight;

    }

    /**
     * Widest row decides the column count; it is 0 when there are no rows.
     */
    private int findNumberOfColumns()
    {
        int result = 0;
        for (CC_Control rowCCC : getCCChildren())
        {
            CC_ColSynchedRow row = (CC_ColSynchedRow) rowCCC;
            int numberOfColumns = row.getNumberOfColumns();
            if (numberOfColumns > result)
                result = numberOfColumns;
        }
        return result;
    }

    /**
     * Overwrites the padding fields with the node's insets (border and padding, which the padding
     * setters write to) each time sizes are calculated.
     */
    private void transferPadding()
    {
        Insets paddingInsets = getInsets();
        m_paddingLeft = (int) paddingInsets.getLeft();
        m_paddingRight = (int) paddingInsets.getRight();
        m_paddingTop = (int) paddingInsets.getTop();
        m_paddingBottom = (int) paddingInsets.getBottom();
    }

}
