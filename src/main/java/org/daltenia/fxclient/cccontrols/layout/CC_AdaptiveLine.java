/*
 * Places its contained controls on one row, or splits them over two rows of an outer flex table,
 * depending on whether the available width reaches m_breakPixels. Each layout recomputes the mode
 * and compares a dump of mode, break index and control ids with the previous dump. It rebuilds the
 * rows only when they differ, and then notifies a size change. The setters for the threshold and
 * the index mark the structure as changed and request a new layout.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_AdaptiveLine extends CC_FlexArrangementContainer
{

    /**
     * A width at or above this keeps one line; for example, with 200 a width of 199 splits and 200
     * does not.
     */
    int m_breakPixels = 200;

    /**
     * Number of controls that go into the first row when split.
     */
    int m_breakIndex = 1;

    @Override
    protected void initPreferredSizeOfOutestContainer(CC_FlexTable outestFlexTable)
    {
        setPreferredSizeWidth(-100); // we are viewable from 0 on ...
    }

    boolean m_currentOneLine = true;

    /**
     * Differs from every dump that is built, since those begin with a backslash, so the first
     * arrangement always rebuilds.
     */
    String m_currentDump = "inittini";

    public CC_AdaptiveLine(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    public int getBreakPixels()
    {
        return m_breakPixels;
    }

    public void setBreakPixels(int breakPixels)
    {
        m_breakPixels = breakPixels;
        m_structureChanged = true;
        // The threshold is not in the dump, but it changes m_currentOneLine, which is.
        notifyChangeOfControlSize();
    }

    public int getBreakIndex()
    {
        return m_breakIndex;
    }

    public void setBreakIndex(int breakIndex)
    {
        m_breakIndex = breakIndex;
        m_structureChanged = true;
        notifyChangeOfControlSize();
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            CLog.L.log(CLog.LL_INF, "########## " + width + "/" + height);
        // Runs on every layout; an unchanged dump makes it return false.
        boolean update = arrange(width, height);

        getOutestFlexTable().setBounds(0, 0, width, height);

        // Skipped when nothing was rebuilt, because only a rebuild changes the needed size.
        if (update)
            notifyChangeOfControlSize();
    }

    @Override
    protected void arrangeDefaultExecute(int width, int height)
    {
        arrangeExecute(width);
    }

    /**
     * Always adds to the last row, whatever the break index; a row must already exist.
     */
    protected void appendToLast(CC_Control control)
    {
        List<CC_FlexTableRow> rows = getOutestFlexTable().getRows();
        CC_FlexTableRow row = rows.get(rows.size() - 1);

        getOutestFlexTable().addComponentToRow(row, control);
    }

    @Override
    protected boolean arrange(int width, int height)
    {
        return arrangeExecute(width);
    }

    @Override
    protected boolean checkIfActualSizeExceeedsAssignedSize(int actualWidth, int actualHeight, int assignedWidth,
            int assigendHeight)
    {
        // only the width is checked, the height is ignored
        if (actualWidth > assignedWidth)
            return true;
        return false;
    }

    private boolean arrangeExecute(int width)
    {
        // The mode is set before the dump is built, so the dump reflects the new target.
        m_currentOneLine = width >= m_breakPixels;

        String dump = createArrangementDump();
        if (ValueManager.checkIfStringsAreEqual(dump, m_currentDump))
        {
            return false;
        }
        m_currentDump = dump;

        getOutestFlexTable().removeAllCCControls();

        if (m_currentOneLine)
        {
            CC_FlexTableRow row = getOutestFlexTable().createRow("adaptivearea");
            row.setColdistance(getColdistance());
            for (CC_Control ccc : getContainedControls())
            {
                getOutestFlexTable().addComponentToRow(row, ccc);
            }
        }
        else
        {
            CC_FlexTableRow row1 = getOutestFlexTable().createRow("adaptivearea");
            row1.setColdistance(getColdistance());
            CC_FlexTableRow row2 = getOutestFlexTable().createRow("adaptivearea");
            row2.setColdistance(getColdistance());
            int counter = -1;
            for (CC_Control cc : getContainedControls())
            {
                counter++;
                // Example: a break index of 1 with three controls puts the first in row1 and the
                // other two in row2; an index of 0 leaves row1 empty.
                if (counter < m_breakIndex)
                {
                    getOutestFlexTable().addComponentToRow(row1, cc);
                }
                else
                {
                    getOutestFlexTable().addComponentToRow(row2, cc);
                }
            }
        }

        return true;
    }

    /**
     * Combines the target mode and break index with the ids of the contained controls.
     */
    private String createArrangementDump()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\\" + m_currentOneLine + "/" + m_breakIndex);
        for (CC_Control col : getContainedControls())
        {
            // Including the ids makes the dump change whenever the sequence of contained control
            // ids changes.
            sb.append("//COL/" + col.getCCId());
        }
        return sb.toString();
    }
}
