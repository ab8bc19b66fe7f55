/*
 * Base for containers that regroup their controls to fit the space they are given, building the
 * grouping inside one internal CC_FlexTable. The caller's controls are listed in
 * m_containedControls, and only the inner table is a real child of the pane. Subclasses decide how
 * controls are grouped through arrangeDefaultExecute, arrange and appendToLast, and which
 * dimension counts as overflow. Inserts, moves and removals only set m_structureChanged, so the
 * next layoutCCChildren rebuilds the default grouping; layout then sizes the table and asks the
 * subclass to re-arrange when the minimum overflows or the space has grown.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;
import org.daltenia.fxclient.controls.IImageLoader;

public abstract class CC_FlexArrangementContainer extends CC_Pane
{
    /**
     * The only real child; the subclass places every contained control somewhere inside it.
     */
    private CC_FlexTable m_outestFlexTable;

    private int m_coldistance;

    private int m_rowdistance;

    /**
     * Starts true so the first layout builds the default arrangement.
     */
    protected boolean m_structureChanged = true;

    private CCDimension m_lastMinDimension = null;

    private CCDimension m_lastLayoutDimension = new CCDimension(0, 0);

    private List<CC_Control> m_containedControls = new ArrayList();

    public CC_FlexArrangementContainer(IImageLoader imageLoader)
    {
        super(imageLoader);
        init();
    }

    /**
     * The table is assigned before addCCControl so that the override recognises it and adds it to
     * the pane itself. initPreferredSizeOfOutestContainer runs during super construction, before
     * subclass field initialisers, so implementations must not depend on those fields.
     */
    private void init()
    {
        m_outestFlexTable = new CC_FlexTable(getImageLoader());
        initPreferredSizeOfOutestContainer(m_outestFlexTable);
        addCCControl(m_outestFlexTable);
    }

    protected abstract void initPreferredSizeOfOutestContainer(CC_FlexTable outestFlexTable);

    protected abstract void arrangeDefaultExecute(int width, int height);

    protected abstract void appendToLast(CC_Control control);

    protected abstract boolean arrange(int width, int height);

    protected abstract boolean checkIfActualSizeExceeedsAssignedSize(
            int actualWidth,
            int actualHeight,
            int assignedWidth,
            int assignedHeight);

    @Override
    protected CCDimension calculateMinimumSize()
    {
        return m_outestFlexTable.calculateMinimumSize();
    }

    public int getColdistance()
    {
        return m_coldistance;
    }

    public void setColdistance(int coldistance)
    {
        m_coldistance = coldistance;
        notifyChangeOfControlSize();
    }

    public void setRowdistance(int value)
    {
        m_rowdistance = value;
        m_outestFlexTable.setRowdistance(value);
        notifyChangeOfControlSize();
    }

    public int getRowdistance()
    {
        return m_rowdistance;
    }

    public CC_FlexTable getOutestFlexTable()
    {
        return m_outestFlexTable;
    }

    public List<CC_Control> getContainedControls()
    {
        return m_containedControls;
    }

    @Override
    public void addCCControl(CC_Control child)
    {
        if (child == m_outestFlexTable)
            super.addCCControl(child);
        else
            addComponent(child);
        notifyChangeOfControlSize();
    }

    @Override
    public void addCCControl(int index, CC_Control child)
    {
        m_structureChanged = true;
        addComponent(index, child);
        notifyChangeOfControlSize();
    }

    @Override
    public void removeCCControl(CC_Control child)
    {
        if (child == m_outestFlexTable)
            super.removeCCControl(child);
        else
            removeComponent(child);
        notifyChangeOfControlSize();
    }

    @Override
    public void moveCCControl(int toIndex, CC_Control child)
    {
        if (child == m_outestFlexTable)
        {
            super.moveCCControl(toIndex, child);
        }
        else
        {
            moveComponent(toIndex, child);
        }
        notifyChangeOfControlSize();
    }

    @Override
    public void notifyChangeOfControlSize()
    {
        // Zeroing the last size makes the next layout see the assigned size as changed, so
        // checkIfSizeIsAdequateAfterLayout may re-arrange.
        m_lastLayoutDimension = new CCDimension(0, 0);
        super.notifyChangeOfControlSize();
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            CLog.L.log(CLog.LL_INF, "########## " + width + "/" + height);
        if (m_structureChanged)
        {
            arrangeDefault(width, height);
        }
        m_outestFlexTable.setBounds(0, 0, width, height);
        checkIfSizeIsAdequateAfterLayout(width, height);
    }

    /**
     * Calls arrange in two cases: the table's minimum exceeds the assigned size and that size
     * differs from the last layout, or the assigned size is larger than the last one in the
     * dimension the subclass checks. A false result from arrange means nothing was rebuilt, so
     * bounds and notifications are skipped.
     */
    protected void checkIfSizeIsAdequateAfterLayout(int width, int height)
    {

        CCDimension minDim = m_outestFlexTable.getMinimumSize();
        // The check that the size has changed keeps layout from arranging again and again when it
        // is called repeatedly at the same too-small size.
        if (checkIfActualSizeExceeedsAssignedSize(minDim.width, minDim.height, width, height)
                && m_lastLayoutDimension != null
                && (m_lastLayoutDimension.width != width || m_lastLayoutDimension.height != height))
        {
            CLog.L.log(CLog.LL_INF, "########## too wide/high !!!");
            boolean result = arrange(width, height);
            if (result)
            {
                m_outestFlexTable.setBounds(0, 0, width, height);
                m_outestFlexTable.notifyChangeOfControlSize();
            }
        }
        else
        {
            // assigned size has grown since the last layout: re-arrange to use the additional space
            if (m_lastLayoutDimension != null
                    && checkIfActualSizeExceeedsAssignedSize(
                            width,
                            height,
                            m_lastLayoutDimension.width,
                            m_lastLayoutDimension.height))
            {
                if (CLog.L.isLoggable(CLog.LL_DBG))
                    CLog.L.log(CLog.LL_INF, "########## too small ???");
                boolean result = arrange(width, height);
                if (result)
                {
                    m_outestFlexTable.setBounds(0, 0, width, height);
                    m_outestFlexTable.notifyChangeOfControlSize();
                }
            }
        }
        m_lastLayoutDimension = new CCDimension(width, height);
        m_lastMinDimension = new CCDimension(minDim.width, minDim.height);
    }

    private void addComponent(CC_Control ccc)
    {
        m_containedControls.add(ccc);
        // With an empty table, the control is placed through a full default arrangement; otherwise
        // the subclass appends it to the last group without a rebuild.
        if (m_outestFlexTable.getCCChildren().size() == 0)
            arrangeDefault((int) m_outestFlexTable.getWidth(), (int) m_outestFlexTable.getHeight());
        else
        {
            appendToLast(ccc);
        }
    }

    private void arrangeDefault(int width, int height)
    {
        // Cleared before executing, because the arrangement built next matches
        // m_containedControls.
        m_structureChanged = false;
        arrangeDefaultExecute(width, height);
    }

    private void addComponent(int index, CC_Control ccc)
    {
        m_containedControls.add(index, ccc);
        m_structureChanged = true;
    }

    private void moveComponent(int toIndex, CC_Control ccc)
    {
        m_containedControls.remove(ccc);
        m_containedControls.add(toIndex, ccc);
        m_structureChanged = true;
    }

    private void removeComponent(CC_Control ccc)
    {
        m_containedControls.remove(ccc);
        m_structureChanged = true;
    }
}
