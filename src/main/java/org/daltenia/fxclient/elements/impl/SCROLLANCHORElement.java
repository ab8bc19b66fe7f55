/*
 * Implements an invisible, zero-sized page element that acts as a scroll target. Setting the
 * scroll trigger arms a scroll, and applyComponentData then schedules executeScroll through
 * CCFxUtil.invokeMuchLater. executeScroll finds the scroll pane that encloses the anchor and
 * scrolls it until the anchor is in view.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SCROLLANCHORElement extends PageElementColumn
{

    /**
     * Pane with zero preferred and minimum size, so the anchor takes no room in the layout.
     */
    class MyPane extends CC_Pane
    {

        public MyPane(IImageLoader imageLoader)
        {
            super(imageLoader);
            setPreferredSizeHeight(0);
            setPreferredSizeWidth(0);
        }

        @Override
        protected CCDimension calculateMinimumSize()
        {
            return new CCDimension(0, 0);
        }
    }

    String m_scrolltrigger;

    boolean m_changeScrolltrigger = false;

    public void setScrolltrigger(String value)
    {
        m_scrolltrigger = value;
        // Set on every assignment, so setting the same trigger value again still causes a new
        // scroll.
        m_changeScrolltrigger = true;
    }

    public String getScrolltrigger()
    {
        return m_scrolltrigger;
    }

    MyPane m_component;

    @Override
    public CC_Control getComponent()
    {
        return m_component;
    }
    
    @Override
    public void destroyElement()
    {
        // The pane reference is dropped only after super.destroyElement has finished with it.
        super.destroyElement();
        m_component = null;
    }

    @Override
    public void createComponent()
    {
        m_component = new MyPane(getPage());
        setRowalignmenty("top");
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeScrolltrigger)
        {
            m_changeScrolltrigger = false;
            if (m_scrolltrigger != null)
            {
                CCFxUtil.invokeMuchLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        executeScroll();
                    }
                });
            }
        }
    }

    /**
     * Does nothing when the anchor is not inside any scroll pane.
     */
    private void executeScroll()
    {
        CC_ScrollPane scrollPaneAbove = CCFxUtil.findScrollPaneOfComponent(m_component);
        if (scrollPaneAbove == null)
        {
            return;
        }
        scrollPaneAbove.scrollToContainedComponent(m_component, true);
    }

}
