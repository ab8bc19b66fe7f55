/*
 * Implements an invisible, zero-sized page element that calls the server when it scrolls into
 * view. createComponent schedules registerScrollListener, which attaches one listener to both the
 * horizontal and vertical value of the enclosing scroll pane. On each scroll event, reactOnScroll
 * checks whether the element is visible in that pane and, if so, schedules an "invoke" action to
 * the server. destroyElement detaches the listener again.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SCROLLNOTIFIERElement extends PageElementColumn
{

    /**
     * Gives the anonymous Runnable in reactOnScroll a handle on this element for
     * callServerWhenPossible.
     */
    SCROLLNOTIFIERElement m_this = this;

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

    MyPane m_component;

    @Override
    public CC_Control getComponent()
    {
        return m_component;
    }

    @Override
    public void createComponent()
    {
        m_component = new MyPane(getPage());
        setRowalignmenty("top");

        // The lookup of the enclosing scroll pane is deferred through invokeLater instead of
        // running inside createComponent.
        CCFxUtil.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                registerScrollListener();
            }
        });
    }

    @Override
    public void destroyElement()
    {
        // If the scroll pane can no longer be found, the resulting exception is swallowed so that
        // destruction goes on.
        if (m_scrollListener != null)
        {
            try
            {
                CC_ScrollPane scrollPaneAbove = CCFxUtil.findScrollPaneOfComponent(m_component);
                scrollPaneAbove.hvalueProperty().removeListener(m_scrollListener);
                scrollPaneAbove.vvalueProperty().removeListener(m_scrollListener);
            } catch (Throwable t)
            {
            }
        }
        super.destroyElement();
        m_component = null;
        m_scrollListener = null;
    }

    ChangeListener<Number> m_scrollListener;

    boolean m_currentlyVisible = false;

    private void registerScrollListener()
    {
        CC_ScrollPane scrollPaneAbove = CCFxUtil.findScrollPaneOfComponent(m_component);
        // Without an enclosing scroll pane no listener is registered, and m_scrollListener stays
        // null.
        if (scrollPaneAbove == null)
        {
            return;
        }

        m_scrollListener = new ChangeListener<Number>()
        {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue)
            {
                reactOnScroll();
            }
        };

        // The same listener instance goes on both properties so that destroyElement can remove it
        // from both.
        scrollPaneAbove.hvalueProperty().addListener(m_scrollListener);
        scrollPaneAbove.vvalueProperty().addListener(m_scrollListener);
    }

    private void reactOnScroll()
    {
        CC_ScrollPane scrollPaneAbove = CCFxUtil.findScrollPaneOfComponent(m_component);
        // Every scroll event while the element is visible schedules another server call, so steady
        // scrolling over it sends repeated "invoke" actions.
        if (scrollPaneAbove.checkIfContainedComponentIsVisible(m_component))
        {
            m_currentlyVisible = true;
            CCFxUtil.invokeMuchLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getPage().callServerWhenPossible(m_this,
                            getId() + ".action",
                            "invoke",
                            null);
                }
            });
        } else
        {
            m_currentlyVisible = false;
        }
    }
}
