/*
 * Reports the on-screen size of the element that precedes it to the server as a "width;height"
 * value. Each side is either an integer pixel count or a category name, depending on whether a
 * category string was set for that side. A shared listener on that element's width and height
 * schedules a delayed transfer while the size changes, and only the last change within the delay
 * is sent. notifyCallServer also transfers the current size right away. The value is registered as
 * dirty only when it differs from the one last sent.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Date;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.util.valuemgmt.SizeCategories;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class SIZETRANSFERElement extends PageElement
{
    /**
     * Set in createComponent and cleared in destroyElement; the delayed runner checks it for null,
     * so a runner firing after destroy sends nothing.
     */
    PageElement             m_pageElementAbove   = null;

    /**
     * A single instance is shared by the width and height properties so that destroyElement can
     * remove it from both with the same reference.
     */
    ChangeListener<Number>  m_sizeChangeListener = new ChangeListener<Number>()
                                                 {
                                                     @Override
                                                     public void changed(
																			ObservableValue<? extends Number> observable,
																			Number oldValue,
																			Number newValue)
                                                     {
                                                         transferSizeDuringChange();
                                                     }
                                                 };

    public void setSizevalue(String p_sizevalue)
    {
        m_sizevalue = p_sizevalue;
    }

    public String getSizevalue()
    {
        return m_sizevalue;
    }

    String                  m_horizontalcategories;
	/**
	 * Null until setHorizontalcategories is called; while null the width is sent as raw integer
	 * pixels.
	 */
	SizeCategories m_hcs = null;
	
	public void setHorizontalcategories(String p_horizontalcategories)
	{
		m_horizontalcategories = p_horizontalcategories;
		m_hcs = new SizeCategories(p_horizontalcategories);
	}

    public String getHorizontalcategories()
    {
        return m_horizontalcategories;
    }

    String                  m_verticalcategories;
	SizeCategories m_vcs = null;
	
	public void setVerticalcategories(String p_verticalcategories)
	{
		m_verticalcategories = p_verticalcategories;
		m_vcs = new SizeCategories(p_verticalcategories);
	}

    public String getVerticalcategories()
    {
        return m_verticalcategories;
    }

    String                  m_sizevalue;

    @Override
    public void createComponent()
    {
        // Being registered here makes notifyCallServer run, so the current size reaches the server
        // even when the flush flag suppresses transfers during a resize.
        getPage().addNotifiedByCallServerElements(this);
        m_pageElementAbove = findPageElementWithComponent();
        m_pageElementAbove.getComponent().widthProperty().addListener(m_sizeChangeListener);
        m_pageElementAbove.getComponent().heightProperty().addListener(m_sizeChangeListener);
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        // super.destroyElement runs first, but m_pageElementAbove is still set here, so the
        // listener can be detached before the reference is nulled.
        m_pageElementAbove.getComponent().widthProperty().removeListener(m_sizeChangeListener);
        m_pageElementAbove.getComponent().heightProperty().removeListener(m_sizeChangeListener);
        m_pageElementAbove = null;
		m_hcs = null;
		m_vcs = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return null;
    }

    @Override
    public boolean notifyCallServer()
    {
        super.notifyCallServer();
        transferSizeExecute();
        return true;
    }

    /**
     * Counts size changes so that only the newest scheduled runner transfers. For example, changes
     * at 0, 100 and 300 ms raise the count to 1, 2 and 3. The runners then fire at 500, 600 and
     * 800 ms, and only the last sees its captured 3 equal to the current count.
     */
    long    m_currentStatusCount = 0;

    protected void transferSizeDuringChange()
    {
        // Without the flush flag, size changes are not sent while they happen; the size then
        // reaches the server only through notifyCallServer.
        if (!getFlushAsBoolen())
            return;
        m_currentStatusCount++;
        long runAt = System.currentTimeMillis() + 500;
        // only the last size change within the delay gets transferred
        class TransferSizeRunner implements Runnable
        {
            long    i_startStatus;

            public TransferSizeRunner(
										long p_startStatus) {
                i_startStatus = p_startStatus;
            }

            @Override
            public void run()
            {
                if (m_currentStatusCount == i_startStatus && m_pageElementAbove != null)
                    transferSizeExecute();
            }
        }
        ClientMessageGenerator.getInstance().invokeRunnableAt(new TransferSizeRunner(m_currentStatusCount), new Date(runAt));
    }

    protected void transferSizeExecute()
    {
        CC_Control pc = m_pageElementAbove.getComponent();
        if (pc != null)
        {
            // The cast truncates, so a width of 120.7 is sent as "120".
            String width = "" + (int) pc.getWidth();
            if (m_hcs != null)
            {
                width = m_hcs.getCategory((int) pc.getWidth());
                // A size outside every category is sent as the text "null", so the value still has
                // two fields.
                if (width == null)
                    width = "null";
            }
            String height = "" + (int) pc.getHeight();
            if (m_vcs != null)
            {
                height = m_vcs.getCategory((int) pc.getHeight());
                if (height == null)
                    height = "null";
            }
            String newValue = width + ";" + height;
            // An unchanged "width;height" pair, such as "120;80" after a repaint, registers
            // nothing.
            if (ValueManager.checkIfStringsAreEqual(newValue, m_sizevalue))
                return;
            m_sizevalue = newValue;
            registerDirtyInformation(getId(), newValue);
        }
    }

}
