/*
 * Shows wrapped text in a JavaFX Label and computes its height from the width it is actually
 * given. In dynamic sizing mode, when the preferred width is negative but not Integer.MIN_VALUE
 * and the preferred height is exactly Integer.MIN_VALUE, calculateMinimumSize measures the label's
 * wrapped height at the last width setBounds received. setBounds in turn asks for a new layout
 * while that width is more than 10 away from the last computed one. setText clears the cached
 * sizes so that the next measurement starts from the label's own preferred width.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.control.Label;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Text pane
 * 
 * 
 */
public class CC_TextPane extends CC_ControlHoldingInnerControl<Label>
{
    /**
     * Caches shared by setBounds and calculateMinimumSize; -1 means no value since the last
     * setText.
     */
    int m_lastSetBoundsWidth = -1;

    int m_lastSetBoundsHeight = -1;

    int m_lastCalculatedWidth = -1;

    int m_lastCalculatedHeight = -1;

    /**
     * Counts consecutive setBounds calls whose width differed from the computed one, and caps the
     * re-layout loop.
     */
    int m_setBoundsCounter = 0;

    /**
     * constructor
     */
    public CC_TextPane(IImageLoader imageLoader)
    {
        super(new Label(), imageLoader);
        construct();
    }

    private void construct()
    {
        getNode().setWrapText(true);
    }

    /**
     * Positive preferred sizes restrict the measurement; otherwise 0 is passed. The returned width
     * is always 0, so only the height acts as a minimum, and 3 is added to it when the preferred
     * height is negative.
     */
    protected CCDimension calculateMinimumSize()
    {
        int restrictWidth = 0;
        if (getPreferredSizeWidth() > 0)
        {
            restrictWidth = getPreferredSizeWidth();
        }
        int restrictHeight = 0;
        if (getPreferredSizeHeight() > 0)
        {
            restrictHeight = getPreferredSizeHeight();
        }
        int minWidth = (int) (getNode().prefWidth(restrictHeight));
        if (checkIfDynamicSizing())
        {
            // In dynamic mode, the last width given by setBounds both replaces the measured width
            // and sets the width at which the wrapped height is computed below.
            if (m_lastSetBoundsWidth > 0)
            {
                restrictWidth = m_lastSetBoundsWidth;
                minWidth = m_lastSetBoundsWidth;
            }
        }
        int minHeight = (int) (getNode().prefHeight(restrictWidth));

        CCDimension result = new CCDimension(minWidth, minHeight);
        // The cached width is taken before the result's width is zeroed, because setBounds
        // compares bounds widths against it.
        m_lastCalculatedWidth = result.width;
        m_lastCalculatedHeight = result.height;

        if (getPreferredSizeHeight() < 0)
        {
            result.height += 3;
        }
        result.width = 0;
        return result;
    }

    public void setBounds(int left, int top, int width, int height)
    {
        m_lastSetBoundsWidth = width;
        m_lastSetBoundsHeight = height;

        super.setBounds(left, top, width, height);

        // with dynamic sizing, re-notify size changes while the width differs from the
        // calculated one - limited to 20 repetitions in a row
        
        if (checkIfDynamicSizing())
        {
            // Example: a calculated width of 300 with bounds of 250 differs by more than 10, so a
            // re-layout is requested. That recalculates at 250, and the next setBounds at 250
            // falls within the range and resets the counter.
            if (width > 0 && (width < m_lastCalculatedWidth - 10 || width > m_lastCalculatedWidth + 10))
            {
                m_setBoundsCounter++;
                // After 20 mismatches in a row, further notifications stop until a width fits or
                // setText resets the counter.
                if (m_setBoundsCounter > 20)
                {
                    return;
                }
                notifyChangeOfControlSize();
            }
            else
            {
                m_setBoundsCounter = 0;
            }
        }
        else
        {
            m_setBoundsCounter = 0;
        }

    }

    public void setText(String text)
    {
        // Resetting the caches makes the next calculateMinimumSize ignore the old bounds width and
        // measure the new text from scratch.
        m_setBoundsCounter = 0;
        getNode().setText(text);
        m_lastSetBoundsWidth = -1;
        m_lastSetBoundsHeight = -1;
        m_lastCalculatedWidth = -1;
        m_lastCalculatedHeight = -1;

        notifyChangeOfControlSize();
    }

    @Override
    protected void updatePaddingDueToRenderedAsGridCell()
    {
        getStyleMgmt().setStylePadding("-fx-padding: 2 0 0 2");
    }

    @Override
    public String getControlContent()
    {
        return getNode().getText();
    }

    /**
     * True only for a negative preferred width other than Integer.MIN_VALUE combined with a
     * preferred height of exactly Integer.MIN_VALUE.
     */
    private boolean checkIfDynamicSizing()
    {
        if (getPreferredSizeWidth() < 0 && getPreferredSizeWidth() != Integer.MIN_VALUE && getPreferredSizeHeight() == Integer.MIN_VALUE)
        {
           return true;
        }
        return false;
    }
}
