/*
 * A resizable pane around a label shows one schedule entry and keeps its place in schedule units,
 * as a left position and a width. While the user drags a sizer, the inner sizing listener turns
 * the pixel size into a schedule width using a factor from the parent, which must be a
 * CC_Schedule. When the left or top sizer is used, it also moves the left position so the right
 * end stays put. When sizing ends, the final position goes to the external listener.
 * setScheduleLeftWidth sets the position from outside and triggers a size update only on a real
 * change.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ScheduleItem
    extends CC_SizeablePane
{
    CC_Label m_content;
    
    IListener m_listener;
    
    long m_scheduleleft;
    long m_schedulewidth;
    
    class MyListener
        implements CC_SizeablePane.IListener
    {

        @Override
        public void reactOnSizing (boolean rightOrBottomSizerWasUsed, int size)
        {
            // The factor converts pixels to schedule units: a size of 200 px with a factor of 1.5
            // gives a width of 300.
            double calcFactor = ((CC_Schedule) getParent()).getCurrentPixelScheduleMaxFactor(); 
            long formerScheduleleft = m_scheduleleft;
            long formerSchedulewidth = m_schedulewidth;
            m_schedulewidth = Math.round((double) size * calcFactor);
            if (!rightOrBottomSizerWasUsed)
            {
                // Dragging the left edge keeps the right end fixed: if the width grows from 250 to
                // 300, the left position moves back by 50.
                m_scheduleleft = m_scheduleleft - (m_schedulewidth - formerSchedulewidth);
            }
            notifyChangeOfControlSize();
        }

        @Override
        public void reactOnFinishedWithSizing (boolean rightOrBottomSizerWasUsed, int size)
        {
            // The final position is computed first, so the listener gets the values for the last
            // size.
            reactOnSizing(rightOrBottomSizerWasUsed, size);
            if (m_listener != null)
            {
                m_listener.reactOnNewSchedulePosition(m_scheduleleft, m_schedulewidth);
            }
        }
        
    }
    
    public static interface IListener
    {
        void reactOnNewSchedulePosition (long scheduleleft, long schedulewidth);
    }
    
    boolean m_noCollissions = true;
    
    /**
     * The pane is built around a new label, which init later reads back as the content.
     */
    public CC_ScheduleItem(IImageLoader cccontrolsContext)
    {
        super(new CC_Label(cccontrolsContext), cccontrolsContext);
        init();
     }
    
    private void init()
    {
        m_content = (CC_Label) getContent();
        // MyListener matches the inherited sizing listener type, not this class's IListener, so
        // this call sets the pane's sizing callback and m_listener stays empty.
        setListener(new MyListener());
        this.m_alwaysKeepMinimumContentSize = false;
    }

    public void setListener(IListener listener)
    {
        this.m_listener = listener;
    }
    
    public void setText(String text)
    {
        m_content.setText(text);
    }
    
    public void setScheduleLeftWidth (long scheduleleft, long schedulewidth)
    {
        if (scheduleleft == m_scheduleleft 
            && 
            schedulewidth == m_schedulewidth)
        {
            return;
        }
        m_scheduleleft = scheduleleft;
        m_schedulewidth = schedulewidth;
        notifyChangeOfControlSize();
    }

    public boolean getNoCollissions()
    {
        return m_noCollissions;
    }

    public void setNoCollissions(boolean noCollissions)
    {
        m_noCollissions = noCollissions;
    }

    public long getScheduleleft()
    {
        return m_scheduleleft;
    }

    public long getSchedulewidth()
    {
        return m_schedulewidth;
    }
    
    

    public CC_Label getLabel ()
    {
        return m_content;
    }
   
}
