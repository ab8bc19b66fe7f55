/*
 * Lays out one row of child controls in a column grid shared with sibling rows: each child covers
 * getColspan() consecutive columns, and the row derives per-column minimum and preferred widths
 * and row heights from its children for an outer layout to reconcile. The outer layout must pass
 * the final column widths through passActualWidthsForLayout before layoutCCChildren runs, because
 * layout reads m_actualWidths directly. A single child with colspan 1000 fills the whole row: it
 * reports one column and no width claims, and it receives the full bounds. Mapping a column to its
 * child goes through findControlIndexForColumn, which walks the cumulative colspans.
 */
package org.daltenia.fxclient.cccontrols.layout;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ColSynchedRow extends CC_Control
{
    /**
     * Horizontal gap between adjacent columns; it is subtracted when a spanning child's width is
     * split and added back when spanned columns are merged for layout.
     */
    int m_coldistance;

    /**
     * Final per-column widths supplied from outside; null until passActualWidthsForLayout is
     * called.
     */
    int[] m_actualWidths;

    public CC_ColSynchedRow(IImageLoader imageLoader) {
        super(imageLoader);

    }

    public int getColdistance()
    {
        return m_coldistance;
    }

    public void setColdistance(int coldistance)
    {
        m_coldistance = coldistance;
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        return null;
    }

    /**
     * Splits a child's minimum width evenly over the columns it spans after removing the inner
     * gaps, using integer division: minimum width 210, colspan 3 and coldistance 5 give (210 - 10)
     * / 3 = 66. A column with no covering child reports 0.
     */
    public int getMinimumWidth(int columnIndex)
    {
        if (getCCChildren().size() == 1 && getCCChildren().get(0).getColspan() == 1000)
            return 0;
        int controlIndex = findControlIndexForColumn(columnIndex);
        if (controlIndex < getCCChildren().size())
        {
            CC_Control control = getCCChildren().get(controlIndex);
            int colspan = getCCChildren().get(controlIndex).getColspan();
            int result = control.getMinimumSize().width;
            result -= (colspan - 1) * m_coldistance;
            result = result / colspan;
            return result;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Passes on only negative preferred widths other than Integer.MIN_VALUE, such as the -100 this
     * package uses to claim all available space. A spanning child reports -1 instead of its own
     * value, and a non-negative preferred width gives 0.
     */
    public int getPreferredWidth(int columnIndex)
    {
        if (getCCChildren().size() == 1 && getCCChildren().get(0).getColspan() == 1000)
            return 0;
        int controlIndex = findControlIndexForColumn(columnIndex);
        if (controlIndex < getCCChildren().size())
        {
            CC_Control control = getCCChildren().get(controlIndex);
            int colspan = getCCChildren().get(controlIndex).getColspan();
            CCDimension dim = control.getPreferredSize();
            if (dim.width < 0 && dim.width != Integer.MIN_VALUE)
            {
                int result = dim.width;
                if (colspan > 1)
                    result = -1;
                return result;
            }
            return 0;
        }
        else
        {
            return 0;
        }
    }

    public int getMinimumRowHeight()
    {
        int result = 0;
        for (CC_Control control : getCCChildren())
        {
            int minHeight = control.getMinimumSize().height;
            if (minHeight > result)
                result = minHeight;
        }
        return result;
    }

    /**
     * Takes the most negative preferred height among the children; when none is negative, result
     * stays 0 and the largest minimum height is used instead.
     */
    public int getPreferredRowHeight()
    {
        int result = 0;
        for (CC_Control control : getCCChildren())
        {
            int prefHeight = control.getPreferredSize().height;
            if (prefHeight < 0 && prefHeight != Integer.MIN_VALUE)
            {

                if (prefHeight < result)
                    result = prefHeight;
            }
        }
        if (result == 0)
            result = getMinimumRowHeight();
        return result;
    }

    /**
     * Sums the colspans, so children spanning 2 and 1 give 3 columns.
     */
    public int getNumberOfColumns()
    {
        if (getCCChildren().size() == 1 && getCCChildren().get(0).getColspan() == 1000)
            return 1;

        int numberOfColumns = 0;
        for (CC_Control ccc : getCCChildren())
        {
            numberOfColumns += ccc.getColspan();
        }
        return numberOfColumns;
    }

    public CC_Control getControl(int columnIndex)
    {
        int controlIndex = findControlIndexForColumn(columnIndex);
        if (controlIndex < getCCChildren().size())
            return getCCChildren().get(controlIndex);
        else
            return null;
    }

    public int getColspan(int columnIndex)
    {
        int controlIndex = findControlIndexForColumn(columnIndex);
        if (controlIndex < getCCChildren().size())
            return getCCChildren().get(controlIndex).getColspan();
        else
            return 1;
    }

    public void passActualWidthsForLayout(int[] actualWidths)
    {
        m_actualWidths = actualWidths;
    }

    /**
     * Places each child at a running x offset and skips the extra columns it spans; the loop stops
     * at the first column that no child covers.
     */
    @Override
    protected void layoutCCChildren(int width, int height)
    {
        if (getCCChildren().size() == 1 && getCCChildren().get(0).getColspan() == 1000)
        {
            getCCChildren().get(0).setBounds(0, 0, width, height);
            return;
        }
        int x = 0;
        for (int colIndex = 0; colIndex < m_actualWidths.length; colIndex++)
        {
            CC_Control control = getControl(colIndex);
            if (control == null)
                break;
            int colspan = getColspan(colIndex);
            int colWidth = m_actualWidths[colIndex];
            int coldistance = m_coldistance;
            if (colspan > 1)
            {
                // Merges the spanned columns and the gaps between them: widths [50, 60, 70],
                // colspan 2 and coldistance 5 give 50 + 5 + 60 = 115 for the first child.
                for (int spanIndex = 1; spanIndex < colspan; spanIndex++)
                {
                    colIndex++;
                    colWidth += m_coldistance;
                    colWidth += m_actualWidths[colIndex];
                }
            }
            int boundsWidth = colWidth;
            int boundsHeight = height;
            // A non-negative preferred size smaller than the cell shrinks the child, but x still
            // advances by the full cell width so later columns line up with the other rows.
            if (control.getPreferredSizeWidth() >= 0 && control.getPreferredSize().width < boundsWidth)
                boundsWidth = control.getPreferredSizeWidth();
            if (control.getPreferredSizeHeight() >= 0 && control.getPreferredSize().height < boundsHeight)
                boundsHeight = control.getPreferredSizeHeight();
            control.setBounds(x, 0, boundsWidth, boundsHeight);
            x += colWidth;
            x += coldistance;
        }
    }

    /**
     * Accumulates colspans starting at -1, so result is the last column index covered so far:
     * colspans 2 and 1 map columns 0 and 1 to child 0 and column 2 to child 1. If no child reaches
     * colIndex, the method returns colIndex itself, or Integer.MAX_VALUE when there are no
     * children; callers treat any result not below the child count as no child.
     */
    private int findControlIndexForColumn(int colIndex)
    {
        int result = -1;
        for (int controlIndex = 0; controlIndex < getCCChildren().size(); controlIndex++)
        {
            result += getCCChildren().get(controlIndex).getColspan();
            if (result >= colIndex)
                return controlIndex;
        }
        if (result != -1)
            return colIndex;
        return Integer.MAX_VALUE;
    }

}
