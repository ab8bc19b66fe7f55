/*
 * Lays out a flex table of two rows. The first row holds a CC_TabbedLine between two distance
 * panes of width -50 and height 1. The second row holds one content flex table that fills the
 * remaining space. Callers reach the tab line and the content table through the getters. Style
 * sequences and rounding are passed on to the content table, and the distance panes get their own
 * suffixed styles.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * tabbed line with distance elements left and right of the tabbed line
 * 
 */
public class CC_TabbedLineContainer extends CC_FlexTable
{
    CC_FlexTableRow m_row1;

    CC_Pane m_leftDistancePane;

    CC_Pane m_rightDistancePane;

    CC_TabbedLine m_tabbedLine;

    int m_borderYPosition = 10;

    CC_FlexTableRow m_row2;

    CC_FlexTable m_contentContainer;

    public CC_TabbedLineContainer(IImageLoader imageLoader)
    {
        super(imageLoader);
        init();
    }

    private void init()
    {
        m_leftDistancePane = new CC_Pane(null);
        m_leftDistancePane.setPreferredSizeWidth(-50);
        m_leftDistancePane.setPreferredSizeHeight(1);

        m_rightDistancePane = new CC_Pane(null);
        m_rightDistancePane.setPreferredSizeWidth(-50);
        m_rightDistancePane.setPreferredSizeHeight(1);

        m_tabbedLine = new CC_TabbedLine(getImageLoader(), null, "tabbedlinecontainer", false);
        m_tabbedLine.setCutWidth(false);
        // By default the tab line is not cut and has an Integer.MIN_VALUE preferred width, the
        // same state that setTabbedLineWidth(null) restores.
        m_tabbedLine.setPreferredSizeWidth(Integer.MIN_VALUE);

        // createRow adds the row to this table, so the tab line row comes before the content row.
        m_row1 = createRow("tabeedlinerow");
        m_row1.addCCControl(m_leftDistancePane);
        m_row1.addCCControl(m_tabbedLine);
        m_row1.addCCControl(m_rightDistancePane);

        m_contentContainer = new CC_FlexTable(getImageLoader());
        m_contentContainer.setPreferredSizeWidth(-100);
        m_contentContainer.setPreferredSizeHeight(-100);
        m_row2 = createRow("ContentContainer");
        m_row2.addCCControl(m_contentContainer);
    }

    public void applyStyleSequence(String styleSequence)
    {
        super.applyStyleSequence(styleSequence);

        m_contentContainer.applyStyleSequence(styleSequence);
        // These suffixes are plain string concatenation, unlike the CCFxUtil.appendToStyleSequence
        // used elsewhere for suffixes.
        m_leftDistancePane.applyStyleSequence(styleSequence + "_leftdistance");
        m_rightDistancePane.applyStyleSequence(styleSequence + "_rightdistance");
    }

    @Override
    public void setCcRounding(String ccRounding)
    {
        super.setCcRounding(ccRounding);
        m_contentContainer.setCcRounding(ccRounding);
    }

    public CC_TabbedLine getTabbedLine()
    {
        return m_tabbedLine;
    }

    public CC_FlexTable getContentContainer()
    {
        return m_contentContainer;
    }

    public void setLeftDistanceWidth(int width)
    {
        m_leftDistancePane.setPreferredSizeWidth(width);
    }

    public void setRightDistanceWidth(int width)
    {
        m_rightDistancePane.setPreferredSizeWidth(width);
    }

    /**
     * A non-null value fixes the tab line width and turns on cutting. Null goes back to the
     * Integer.MIN_VALUE width without cutting.
     */
    public void setTabbedLineWidth(Integer value)
    {
        if (value != null)
        {
            m_tabbedLine.setPreferredSizeWidth(value);
            m_tabbedLine.setCutWidth(true);
        }
        else
        {
            m_tabbedLine.setPreferredSizeWidth(Integer.MIN_VALUE);
            m_tabbedLine.setCutWidth(false);
        }
    }

}
