/*
 * Lays out child controls in one horizontal line, sharing the row's width and placing each control
 * vertically inside the row's height. The minimum size is the sum of the widths plus column gaps
 * by the tallest height, and the preferred height can be taken from the children so that a
 * surrounding CC_FlexTable gives the row a share of its height. Widths come from
 * CCSizerUtil.calculateActualSizes, and any width it leaves unused moves the controls right when
 * the row's alignment is RIGHT or CENTER.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.List;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.CCSizerUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Places its controls side by side, separated by the column distance. A control with a fixed
 * preferred width gets it, one without (Integer.MIN_VALUE) its minimum width; the width left over
 * is shared by the controls with a negative (percentage) preferred width, space still free is
 * left to the right (or split by the row's CENTER/RIGHT alignment). A control with a negative
 * preferred height fills the row's height; the others keep their minimum height and sit at their
 * row alignment (center by default).
 */
public class CC_FlexTableRow extends CC_Control
{
    /**
     * Gap in pixels between neighbouring controls, counted (n - 1) times for n controls.
     */
    int m_coldistance = 0;

    public CC_FlexTableRow(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    public void setColdistance(int value)
    {
        m_coldistance = value;
        notifyChangeOfControlSize();
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        int width = 0;
        int height = 0;
        for (CC_Control ccc : getCCChildren())
        {
            CCDimension size = ccc.getMinimumSize();
            width += size.width;
            height = Math.max(height, size.height);
        }
        if (getCCChildren().size() > 1)
            width += (getCCChildren().size() - 1) * m_coldistance;
        return new CCDimension(width, height);
    }

    /**
     * Without an own preferred height the row takes the most negative one of its controls, so a
     * table gives it a share of its height.
     */
    @Override
    protected CCDimension calculatePreferredSize()
    {
        CCDimension result = super.calculatePreferredSize();
        // A preferred height that the row has itself always wins over its children's.
        if (result.height != Integer.MIN_VALUE)
            return result;
        for (CC_Control ccc : getCCChildren())
        {
            int prefHeight = ccc.getPreferredSize().height;
            // The most negative child value wins; for children with -30 and -70 the row reports
            // -70, and if no child has a negative value other than MIN_VALUE the row keeps
            // MIN_VALUE.
            if (prefHeight < 0 && prefHeight != Integer.MIN_VALUE && (prefHeight < result.height || result.height == Integer.MIN_VALUE))
                result.height = prefHeight;
        }
        return result;
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        List<CC_Control> controls = getCCChildren();
        int[] minWidths = new int[controls.size()];
        int[] percWidths = new int[controls.size()];
        for (int i = 0; i < controls.size(); i++)
        {
            minWidths[i] = controls.get(i).getMinimumSize().width;
            int prefWidth = controls.get(i).getPreferredSize().width;
            // Same marker as in the table: MIN_VALUE means no preferred width, and other negative
            // values become shares of the left-over width.
            if (prefWidth < 0 && prefWidth != Integer.MIN_VALUE)
                percWidths[i] = prefWidth;
        }
        int distances = controls.size() > 1 ? (controls.size() - 1) * m_coldistance : 0;
        int[] widths = CCSizerUtil.calculateActualSizes(width - distances, minWidths, percWidths);
        // free is what calculateActualSizes did not hand out; only a positive value moves the
        // start position.
        int free = width - distances;
        for (int w : widths)
            free -= w;
        int x = 0;
        // Example: width 200, gaps 10 and widths summing to 150 leave 40, so RIGHT starts at x =
        // 40 and CENTER at x = 20.
        if (free > 0 && getCCAlign() == ICCConstants.ALIGN.RIGHT)
            x = free;
        else if (free > 0 && getCCAlign() == ICCConstants.ALIGN.CENTER)
            x = free / 2;
        for (int i = 0; i < controls.size(); i++)
        {
            CC_Control ccc = controls.get(i);
            int controlHeight = ccc.getMinimumSize().height;
            int prefHeight = ccc.getPreferredSize().height;
            // A negative preferred height (other than MIN_VALUE) makes the control as tall as the
            // row; every other control keeps its minimum height.
            if (prefHeight < 0 && prefHeight != Integer.MIN_VALUE)
                controlHeight = height;
            // Centered by default; for row height 30 and control height 20, y = 5, while TOP gives
            // 0 and BOTTOM gives 10.
            int y = (height - controlHeight) / 2;
            if (ccc.getRowAlignmentY() == ROWALIGNMENTY_TOP)
                y = 0;
            else if (ccc.getRowAlignmentY() == ROWALIGNMENTY_BOTTOM)
                y = height - controlHeight;
            ccc.setBounds(x, y, widths[i], controlHeight);
            x += widths[i] + m_coldistance;
        }
    }
}
