/*
 * Places its children one below another at their own minimum sizes, starting at the top left,
 * without looking at the width and height it is given; its minimum size is the widest child by the
 * sum of the heights.
 */
package org.daltenia.fxclient.cccontrols.layout;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;

/**
 * Simple layout for trying out controls: places them one below the other at their minimum size.
 */
public class CC_TestLayout extends CC_Control
{
    public CC_TestLayout()
    {
        // No image loader is passed on.
        super(null);
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        int width = 0;
        int height = 0;
        for (CC_Control ccc : getCCChildren())
        {
            CCDimension size = ccc.getMinimumSize();
            width = Math.max(width, size.width);
            height += size.height;
        }
        return new CCDimension(width, height);
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        int y = 0;
        for (CC_Control ccc : getCCChildren())
        {
            CCDimension size = ccc.getMinimumSize();
            // Bounds come only from the child's minimum size, so a larger or smaller area given to
            // this layout changes nothing.
            ccc.setBounds(0, y, size.width, size.height);
            y += size.height;
        }
    }
}
