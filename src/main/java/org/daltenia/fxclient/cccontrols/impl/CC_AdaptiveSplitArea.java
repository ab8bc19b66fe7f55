/*
 * Places two child controls side by side, or stacked when vertical, with a button between them
 * that shows or hides the first child. Each layout pass sets bounds from the current condensed and
 * opened flags. It then checks whether both minimum sizes plus the divider still fit the available
 * length. A change of the condensed flag closes or reopens the first child, restyles the divider
 * and schedules a size notification for a later pass. In condensed mode the opened first child
 * lies over the second instead of pushing it aside.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.Padding;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Split area with two contents and a divider button; content1 is collapsed
 * automatically when there is not enough space for both contents.
 */
public class CC_AdaptiveSplitArea
    extends CC_Pane
{
    /**
     * First child, the one that collapses to a zero-size box when closed; it is added last to the
     * node's children, so it paints above the divider and the second child.
     */
    CC_Control                  m_content1;
    /**
     * Second child, always given the space after the divider; it is inserted at index 0, so it
     * paints beneath the others.
     */
    CC_Control                  m_content2;
    CC_Button                   m_divider;
    /**
     * Thickness of the divider in pixels along the split direction, 20 by default; it counts in
     * calculateMinimumSize, in every bounds offset and in the condensed threshold.
     */
    int                         m_divdersize                    = 20;
    /**
     * True while the summed minimum sizes did not fit at the last layout; it is switched only
     * through updateCondensed.
     */
    boolean                     m_condensed                     = false;
    /**
     * Whether the first child is shown; the divider toggles it, and condensed transitions force
     * it.
     */
    boolean                     m_opened                        = true;
    boolean                     m_orientationHorizontal         = true;
    /**
     * Lower bound for the length needed to stay uncondensed; at its default of 0 the summed
     * minimum sizes decide alone.
     */
    int                         m_splitSize                     = 0;
    
    String                      m_styleInfoBefore;
    /**
     * Style class prefix for the divider; updateStyle appends either _opened or _closed to it.
     */
    String                      m_dividerBaseStyle              = "cc_adaptivesplitarea_divider_horizontal";
    
    public CC_AdaptiveSplitArea (IImageLoader imageLoader)
    {
        super(imageLoader);
        applyStyleSequence("cc_adaptivesplitarea");
        m_divider = new CC_Button(imageLoader);
        // The divider is kept out of CC focus handling; its action listener toggles the first
        // child.
        m_divider.setCCFocusable(false);
        m_divider.setListener(new CC_Button.IListener() {
            @Override
            public void reactOnAction(CC_Event event)
            {
                processDividerActionEvent();
            }
         
        });
        // The divider is added before any content, so once both contents are set the child order
        // is second child, divider, first child.
        getNode().getChildren().add(m_divider);
        // Sets the initial divider style, horizontal and opened, through updateStyle.
        setOrientationHorizontal(true);
    }
    
    /**
     * Has an effect only in condensed mode, where the open first child overlays the second;
     * otherwise the call is ignored.
     */
    public void closeContent1()
    {
        if (m_condensed)
        {
            m_opened = false;
            updateStyle();
            notifyChangeOfControlSize();
        }
    }
    
    public void setOrientationHorizontal(boolean value)
    {
        m_orientationHorizontal = value;
        if (value)
            m_dividerBaseStyle = "cc_adaptivesplitarea_divider_horizontal";
        else
            m_dividerBaseStyle = "cc_adaptivesplitarea_divider_vertical";
        updateStyle();
        notifyChangeOfControlSize();
    }
    
    /**
     * A size notification is needed because the divider size enters the minimum size and all
     * layout offsets.
     */
    public void setDividerSize (int value)
    {
        m_divdersize = value;
        notifyChangeOfControlSize();
    }
    
    /**
     * Fills the first free slot, content1 before content2; a third call only logs an error, and
     * that control is not added to the node.
     */
    public void addContent (CC_Control content)
    {
        if (m_content1 == null)
            setContent1(content);
        else if (m_content2 == null)
            setContent2(content);
        else
            CLog.L.log(CLog.LL_ERR, "Content1 and Content2 already used!");
    }
    
    public void setContent1 (CC_Control content)
    {
        m_content1 = content;
        getNode().getChildren().add(m_content1);
    }
    
    public void setContent2 (CC_Control content)
    {
        m_content2 = content;
        getNode().getChildren().add(0, m_content2);
    }
    
    public CC_Control getContent1()
    {
        return m_content1;
    }
    
    public CC_Control getContent2()
    {
        return m_content2;
    }
    
    /**
     * Both slots are checked, so whichever field refers to the control is cleared; other controls
     * only go through removeCCControl.
     */
    public void removeContent (CC_Control content)
    {
        removeCCControl(content);
        if (m_content1 == content)
            m_content1 = null;
        if (m_content2 == content)
            m_content2 = null;        
    }
    
    /**
     * Returns 0x0 until both contents are set. Along the split direction only the divider and the
     * second child count, since the first child can collapse; across it the larger child wins.
     * Example, horizontal: b1 150x80, b2 200x100 and divider 20 give 220x100 before padding.
     */
    @Override
    public CCDimension calculateMinimumSize()
    {
        if (m_content1 == null)
            return new CCDimension (0,0);
        if (m_content2 == null) 
            return new CCDimension (0,0);
        
        CCDimension b1 = m_content1.getMinimumSize();
        CCDimension b2 = m_content2.getMinimumSize();
        CCDimension result = new CCDimension();
        
        if (m_orientationHorizontal)
        {
            result.width = m_divdersize + b2.width;
            result.height = b1.height;
            if (b2.height > result.height)
                result.height = b2.height;
        }
        else
        {
            result.height = m_divdersize + b2.height;
            result.width = b1.width;
            if (b2.width > result.width)
                result.width = b2.width;
        }
        
        Padding p = getCCPaddingDecoded();
        if (p != null)
        {
            result.height += p.getTop() + p.getBottom();
            result.width += p.getLeft() + p.getRight();
        }
        
        return result;
    }
    
    @Override
    public void layoutCCChildren(int width, int height) 
    {
        super.layoutCCChildren(width, height);
        int left = 0;
        int top = 0;
        
        /**
         * Take care of padding - shift left/top as well as subtract sizes
         */
        Padding p = getCCPaddingDecoded();
        if (p != null)
        {
            left += p.getLeft();
            top += p.getTop();
            width -= p.getLeft() + p.getRight();
            height -= p.getTop() + p.getBottom();
            // Clamped so that padding larger than the area yields zero instead of negative sizes.
            if (width < 0)
                width = 0;
            if (height < 0)
                height = 0;
        }
           
        // Nothing is placed or evaluated until both children exist; the super layout above has
        // already run.
        if (m_content1 == null)
            return;
        if (m_content2 == null) 
            return;
        
        CCDimension b1 = m_content1.getMinimumSize();
        CCDimension b2 = m_content2.getMinimumSize();
        
        // Bounds use the flags from the previous pass, and the condensed state computed below only
        // takes effect in a later layout. Example, horizontal and opened, width 400, b1.width 150,
        // divider 20: content1 spans 0..150, the divider 150..170, and content2 starts at 170 with
        // width 230.
        if (m_condensed == false)
        {
            if (m_orientationHorizontal)
            {   
                if (m_opened)
                {
                    m_content1.setBounds(left + 0, top + 0, b1.width, height);
                    m_divider.setBounds(left + b1.width, top + 0, m_divdersize, height);
                    m_content2.setBounds(left + b1.width + m_divdersize, top + 0, width - (b1.width + m_divdersize), height);
                }
                else
                {
                    // Closed: content1 gets a zero-size box, the divider moves to the start and
                    // content2 takes the rest, for example x 20 and width 380 for a width of 400.
                    m_content1.setBounds(left + 0, top + 0, 0, 0);
                    m_divider.setBounds(left + 0, top + 0, m_divdersize, height);
                    m_content2.setBounds(left + 0 + m_divdersize, top + 0, width - m_divdersize, height);
                }
            }
            else
            {
                if (m_opened)
                {
                    m_content1.setBounds(left + 0, top + 0, width, b1.height);
                    m_divider.setBounds(left + 0, top + b1.height, width, m_divdersize);
                    m_content2.setBounds(left + 0, top + b1.height + m_divdersize, width, height - (b1.height + m_divdersize));
                }
                else
                {
                    m_content1.setBounds(left + 0, top + 0, 0, 0);
                    m_divider.setBounds(left + 0, top + 0, width, m_divdersize);
                    m_content2.setBounds(left + 0, top + m_divdersize, width, height - m_divdersize);
                }
            }
        }
        else
        {
            // condensed: opened content1 overlays content2
            if (m_orientationHorizontal)
            {
                if (m_opened)
                {
                    m_content1.setBounds(left + 0, top + 0, b1.width, height);
                    m_divider.setBounds(left + b1.width, top + 0, m_divdersize, height);   
                    // content2 starts after a divider-sized gap, as in the closed case, so the
                    // opened content1 and the divider lie over it. With width 400 and b1.width
                    // 150, the divider sits at 150 on top of content2, which spans 20..400.
                    m_content2.setBounds(left + m_divdersize, top + 0, width - m_divdersize, height);
                }
                else
                {
                    m_content1.setBounds(left + 0, top + 0, 0, 0);
                    m_divider.setBounds(left + 0, top + 0, m_divdersize, height);   
                    m_content2.setBounds(left + m_divdersize, top + 0, width - m_divdersize, height);
                }
            }
            else
            {
                if (m_opened)
                {
                    m_content1.setBounds(left + 0, top + 0, width, b1.height);
                    m_divider.setBounds(left + 0, top + b1.height, width, m_divdersize);   
                    m_content2.setBounds(left + 0, top + m_divdersize, width, height - m_divdersize);
                }
                else
                {
                    m_content1.setBounds(left + 0, top + 0, 0, 0);
                    m_divider.setBounds(left + 0, top + 0, width, m_divdersize);   
                    m_content2.setBounds(left + 0, top + m_divdersize, width, height - m_divdersize);
                }
            }
        }

        // Condensed when the larger of the summed minimum lengths and m_splitSize exceeds the
        // available length. For b1 150 + divider 20 + b2 200 = 370, a width of 360 condenses and
        // 370 does not.
        boolean newCondensed = m_condensed; 
        if (m_orientationHorizontal)
        {
            int splitSize = Math.max(b1.width + m_divdersize + b2.width, m_splitSize);
           if (splitSize <= width)
            newCondensed = false;
            else
                newCondensed = true;
        }
        else
        {
            int splitSize = Math.max(b1.height + m_divdersize + b2.height, m_splitSize);
            if (splitSize <= height)
                newCondensed = false;
            else
                newCondensed = true;
        }
        
        updateCondensed(newCondensed);
    }
    
    /**
     * Entering condensed mode closes content1 so it does not cover content2, and leaving it
     * reopens content1. Calls with an unchanged value return early, so a toggle made with the
     * divider survives repeated layouts.
     */
    private void updateCondensed(boolean value)
    {
        if (value == m_condensed)
            return;

        if (value && m_condensed == false)
            m_opened = false;
        if (value == false && m_condensed)
            m_opened = true;
        
        m_condensed = value;
        updateStyle();
        // The notification is posted for later rather than raised inside the running layout pass,
        // so a later pass can place the children with the new flags.
        CCFxUtil.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                notifyChangeOfControlSize();
            }
        });
    }
    
    private void updateStyle()
    {
        // Guard for calls made before the divider exists.
        if (m_divider == null)
            return;
        
        String styleInfo = "" + m_condensed + "/" + m_opened;
        if (m_styleInfoBefore != null && m_styleInfoBefore.equals(styleInfo) == false)
        {
        }
        m_styleInfoBefore = styleInfo;
        
        // The divider gets its base class plus a state class, for example
        // cc_adaptivesplitarea_divider_vertical;cc_adaptivesplitarea_divider_vertical_closed.
        if (m_opened)
            m_divider.applyStyleSequence(m_dividerBaseStyle + ";" + m_dividerBaseStyle + "_opened");
        else
            m_divider.applyStyleSequence(m_dividerBaseStyle + ";" + m_dividerBaseStyle + "_closed");
    }
    
    /**
     * Only the children are laid out again and no size change is notified, because
     * calculateMinimumSize does not depend on m_opened.
     */
    private void processDividerActionEvent()
    {
        m_opened = !m_opened;
        updateStyle();
        relayoutCCChildren();
    }
}
