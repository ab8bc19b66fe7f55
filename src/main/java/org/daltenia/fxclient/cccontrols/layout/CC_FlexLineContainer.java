/*
 * Arranges controls in horizontal rows that wrap downward when the assigned width is too small,
 * the counterpart of CC_FlexColumnContainer. The default arrangement puts all controls in one row
 * of the outer table. When the table's minimum width exceeds the assigned width, or the width
 * grows, arrange regroups the controls greedily by minimum width into rows of the outer table,
 * skipping the rebuild when the grouping matches the last one. The minimum size reports only the
 * height and leaves the width to the containing element.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_FlexLineContainer extends CC_FlexArrangementContainer
{
    public CC_FlexLineContainer(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    @Override
    protected void initPreferredSizeOfOutestContainer(CC_FlexTable outestFlexTable)
    {
        setPreferredSizeWidth(-100); // already when container was created, it should take all available width
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        CCDimension result = getOutestFlexTable().calculateMinimumSize();
        return new CCDimension(0, result.height); // we have to be adapted by containing element to take all the width !!!
    }

    @Override
    protected boolean arrange(int width, int height)
    {
        return shiftContentToFitWidth(width);
    }

    @Override
    protected boolean checkIfActualSizeExceeedsAssignedSize(
            int actualWidth,
            int actualHeight,
            int assignedWidth,
            int assigendHeight)
    {
        if (actualWidth > assignedWidth)
            return true;
        return false;
    }

    @Override
    protected void arrangeDefaultExecute(int width, int height)
    {
        // Rebuilds from scratch: a single outer row holding every control.
        getOutestFlexTable().removeAllCCControls();

        CC_FlexTableRow row = getOutestFlexTable().createRow("first");
        row.setColdistance(getColdistance());
        for (CC_Control ccc : getContainedControls())
        {
            getOutestFlexTable().addComponentToRow(row, ccc);
        }
    }

    @Override
    protected void appendToLast(CC_Control control)
    {
        // Appends to the last child of the outer table, which both arrangement methods here build
        // as rows.
        CC_Control lastRow =
                getOutestFlexTable().getCCChildren().get(
                        getOutestFlexTable().getCCChildren().size() - 1);
        lastRow.addCCControl(control);
    }

    /**
     * Signature of the last rebuilt grouping, compared in shiftContentToFitWidth.
     */
    String m_lastContent = "";

    private boolean shiftContentToFitWidth(int width)
    {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            CLog.L.log(CLog.LL_INF, "########## shift to fit width: " + width);
        List<List<CC_Control>> controlsPerRow = arrangeControls(width);

        // Row markers and control ids form a signature; an identical signature returns false, so
        // the caller skips resetting bounds and notifying.
        StringBuffer contentSB = new StringBuffer();
        for (List<CC_Control> row : controlsPerRow)
        {
            contentSB.append("ROW");
            for (CC_Control ccc : row)
            {
                contentSB.append(ccc.getCCId());
            }
        }
        String content = contentSB.toString();
        if (m_lastContent.equals(content))
            return false;
        m_lastContent = content;

        // Every grouping becomes a new row of the outer table with the container's column
        // distance.
        getOutestFlexTable().removeAllCCControls();
        for (List<CC_Control> row : controlsPerRow)
        {
            CC_FlexTableRow r = getOutestFlexTable().createRow("");
            r.setColdistance(getColdistance());
            for (CC_Control ccc : row)
            {
                r.addCCControl(ccc);
            }
        }
        return true;
    }

    /**
     * Greedy fill by minimum width plus column distance: width 200, minimum widths 80, 80, 80 and
     * column distance 10 give 80, then 170, which fits, then 260, which overflows, so the rows
     * hold 2 and 1 controls. A control wider than width still starts its own row, and no controls
     * yields one empty row.
     */
    protected List<List<CC_Control>> arrangeControls(int width)
    {
        int currentRowWidth = 0;
        List<List<CC_Control>> controlsPerRow = new ArrayList();
        List<CC_Control> currentRow = new ArrayList();
        controlsPerRow.add(currentRow);
        for (CC_Control ccc : getContainedControls())
        {
            if (currentRow.size() == 0)
            {
                currentRow.add(ccc);
                currentRowWidth = ccc.getMinimumSize().width;
            }
            else
            {
                currentRowWidth += ccc.getMinimumSize().width + getColdistance();
                if (currentRowWidth <= width)
                {
                    currentRow.add(ccc);
                }
                else
                {
                    currentRow = new ArrayList();
                    controlsPerRow.add(currentRow);
                    currentRow.add(ccc);
                    currentRowWidth = ccc.getMinimumSize().width;
                }
            }

        }
        return controlsPerRow;
    }

}
