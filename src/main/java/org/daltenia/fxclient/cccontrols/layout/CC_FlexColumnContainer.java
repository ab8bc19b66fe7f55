/*
 * Arranges controls in vertical columns that wrap sideways when the assigned height is too small.
 * The outer table holds one row, and each column is a nested CC_FlexTable with one row per
 * control, aligned to the bottom. The default arrangement puts every control in a single column.
 * When the table's minimum height exceeds the assigned height, or the height grows, arrange
 * regroups the controls greedily by minimum height and rebuilds the columns, unless the grouping
 * is unchanged. The minimum size reports only the width and leaves the height to the containing
 * element.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FlexColumnContainer extends CC_FlexArrangementContainer
{
    public CC_FlexColumnContainer(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    @Override
    protected void initPreferredSizeOfOutestContainer(CC_FlexTable outestFlexTable)
    {
        setPreferredSizeHeight(-100); // already when container was created, it should take all available height
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        CCDimension result = getOutestFlexTable().calculateMinimumSize();
        return new CCDimension(result.width, 0); // we have to be adapted by containing element to take all the heigth !!!
    }

    @Override
    protected boolean arrange(int width, int height)
    {
        return shiftContentToFitHeight(height);
    }

    @Override
    protected boolean checkIfActualSizeExceeedsAssignedSize(
            int actualWidth,
            int actualHeight,
            int assignedWidth,
            int assignedHeight)
    {
        if (actualHeight > assignedHeight)
            return true;
        return false;
    }

    @Override
    protected void arrangeDefaultExecute(int width, int height)
    {
        // Rebuilds from scratch: one outer row holding a single column pane with every control.
        getOutestFlexTable().removeAllCCControls();

        CC_FlexTableRow row = getOutestFlexTable().createRow("first");
        row.setColdistance(getColdistance());
        CC_FlexTable pane = new CC_FlexTable(getImageLoader());
        getOutestFlexTable().addComponentToRow(row, pane);
        pane.setRowdistance(getRowdistance());
        pane.setRowAlignmentY(1); // be at the bottom
        for (CC_Control ccc : getContainedControls())
        {
            CC_FlexTableRow paneRow = pane.createRow("paneRow");
            pane.addComponentToRow(paneRow, ccc);
        }
    }

    @Override
    protected void appendToLast(CC_Control control)
    {
        // Relies on the structure built in this class: the first outer row, and the last column
        // pane in it.
        CC_FlexTableRow row = (CC_FlexTableRow) getOutestFlexTable().getCCChildren().get(0);
        CC_FlexTable lastPane =
                (CC_FlexTable) row.getCCChildren().get(row.getCCChildren().size() - 1);
        CC_FlexTableRow paneRow = lastPane.createRow("paneRow");
        lastPane.addComponentToRow(paneRow, control);
    }

    private boolean shiftContentToFitHeight(int height)
    {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            CLog.L.log(CLog.LL_INF, "########## shift to fit height: " + height);

        List<List<CC_Control>> controlsPerCol = arrangeControls(height);

        // A signature of control ids per column lets an unchanged grouping return false, so the
        // caller skips resetting bounds and notifying.
        StringBuffer contentSB = new StringBuffer();
        for (List<CC_Control> row : controlsPerCol)
        {
            contentSB.append("COL");
            for (CC_Control ccc : row)
            {
                contentSB.append(ccc.getCCId());
            }
        }
        String content = contentSB.toString();
        if (m_lastContent.equals(content))
            return false;
        m_lastContent = content;

        getOutestFlexTable().removeAllCCControls();

        CC_FlexTableRow row = getOutestFlexTable().createRow("first");
        row.setColdistance(getColdistance());
        for (List<CC_Control> col : controlsPerCol)
        {
            CC_FlexTable pane = new CC_FlexTable(getImageLoader());
            pane.setRowdistance(getRowdistance());
            pane.setRowAlignmentY(1); // let everything be at bottom
            getOutestFlexTable().addComponentToRow(row, pane);
            for (CC_Control ccc : col)
            {
                CC_FlexTableRow paneRow = pane.createRow("flexCol");
                pane.addComponentToRow(paneRow, ccc);
            }
        }
        return true;
    }

    /**
     * Greedy fill: each control after the first in a column adds its minimum height plus the row
     * distance, and a new column starts once the total exceeds height. Height 100, minimum heights
     * 40, 40, 40 and row distance 5 give 40, then 85, which fits, then 130, which does not, so the
     * columns hold 2 and 1 controls. The first control of a column is always accepted even if
     * taller than height, and an empty control list yields one empty column.
     */
    protected List<List<CC_Control>> arrangeControls(int height)
    {
        int currentColHeight = 0;
        List<List<CC_Control>> result = new ArrayList();
        List<CC_Control> currentCol = new ArrayList();
        result.add(currentCol);
        for (CC_Control ccc : getContainedControls())
        {
            if (currentCol.size() == 0)
            {
                currentCol.add(ccc);
                currentColHeight = ccc.getMinimumSize().height;
            }
            else
            {
                currentColHeight += ccc.getMinimumSize().height + getRowdistance();
                if (currentColHeight <= height)
                {
                    currentCol.add(ccc);
                }
                else
                {
                    currentCol = new ArrayList();
                    result.add(currentCol);
                    currentCol.add(ccc);
                    currentColHeight = ccc.getMinimumSize().height;
                }
            }

        }
        return result;
    }

    /**
     * Signature of the last built grouping; empty until shiftContentToFitHeight first rebuilds.
     */
    String m_lastContent = "";
}
