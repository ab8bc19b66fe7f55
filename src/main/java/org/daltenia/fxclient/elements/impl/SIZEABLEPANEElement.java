/*
 * A pane with a draggable sizer around a flex-table container, used as a page element.
 * Orientation, sizer sides, sizer size, sizer color and min/max size are stored by setters.
 * applyComponentData applies them to the CC_SizeablePane under three flags. While the user drags,
 * SizeablePaneListener sets the preferred height for "vertical" orientation and the preferred
 * width otherwise. When dragging ends, it also registers the final size as dirty for the server.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_SizeablePane;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.elements.PageElementContainer;

public class SIZEABLEPANEElement extends PageElementContainer
{

    SIZEABLEPANEElement m_this = this;

    CC_FlexTable m_container;
    CC_SizeablePane m_sizeablePane;

    String m_sizerbackground = null;
    boolean m_changeSizerbackground = false;

    /**
     * applyComponentData turns on horizontal orientation only for the exact string "horizontal".
     */
    String m_orientation = "vertical";
    boolean m_sizeratleftortopside = false;
    /**
     * By default the sizer is only at the right or bottom side. The setters fall back to true for
     * this side and false for the other.
     */
    boolean m_sizeratrightorbottomside = true;
    /**
     * Sizer thickness, decoded with ValueManager.decodeSize and defaulting to 4.
     */
    int m_sizersize = 4;

    /**
     * -1 is used when the input does not decode. Min and max are passed to the pane together
     * whenever either one changes.
     */
    int m_minsize = -1;
    int m_maxsize = -1;
    boolean m_changeMinMaxSize = false;

    boolean m_changeSizer = false;

    public void setOrientation(String value)
    {
        // Equal values are ignored, so the sizer settings are not reapplied for nothing.
        if (ValueManager.checkIfStringsAreEqual(value, m_orientation))
            return;
        m_orientation = value;
        m_changeSizer = true;
    }

    public String getOrientation()
    {
        return m_orientation;
    }

    public void setSizeratleftortopside(String value)
    {
        m_sizeratleftortopside = ValueManager.decodeBoolean(value, false);
        m_changeSizer = true;
    }

    public String getSizeratleftortopside()
    {
        return m_sizeratleftortopside + "";
    }

    public void setSizeratrightorbottomside(String value)
    {
        m_sizeratrightorbottomside = ValueManager.decodeBoolean(value, true);
        m_changeSizer = true;
    }

    public String getSizeratrightorbottomside()
    {
        return m_sizeratrightorbottomside + "";
    }

    public void setSizerbackground(String value)
    {
        m_sizerbackground = value;
        m_changeSizerbackground = true;
    }

    public String getSizerbackground()
    {
        return m_sizerbackground;
    }

    public void setMinsize(String value)
    {
        m_minsize = ValueManager.decodeInt(value, -1);
        m_changeMinMaxSize = true;
    }

    public String getMinsize()
    {
        return m_minsize + "";
    }

    public void setMaxsize(String value)
    {
        m_maxsize = ValueManager.decodeInt(value, -1);
        m_changeMinMaxSize = true;
    }

    public String getMaxsize()
    {
        return m_maxsize + "";
    }

    public void setSizersize(String value)
    {
        m_sizersize = ValueManager.decodeSize(value, 4);
        m_changeSizer = true;
    }

    public String getSizersize()
    {
        return m_sizersize + "";
    }

    @Override
    public void createComponent()
    {
        // The container is created first because the sizeable pane wraps it.
        m_container = new CC_FlexTable(getPage());
        m_sizeablePane = new CC_SizeablePane<CC_FlexTable>(m_container, getPage());
        m_sizeablePane.setListener(new SizeablePaneListener());
        m_sizeablePane.setHorizontalContentPadding(0);
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_container = null;
        m_sizeablePane = null;
        m_this = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_sizeablePane;
    }

    @Override
    public CC_FlexTable getContainer()
    {
        return m_container;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeSizerbackground)
        {
            m_changeSizerbackground = false;
            m_sizeablePane.setStretcherColor(m_sizerbackground);
        }
        // All four sizer settings are reapplied together whenever any one of them changed.
        if (m_changeSizer)
        {
            m_changeSizer = false;
            if ("horizontal".equals(m_orientation))
                m_sizeablePane.setHorizontalOrientation(true);
            else
                m_sizeablePane.setHorizontalOrientation(false);
            m_sizeablePane.setSizeratLOTSide(m_sizeratleftortopside);
            m_sizeablePane.setSizeratROBSide(m_sizeratrightorbottomside);
            m_sizeablePane.setStrecherSize(m_sizersize);
        }
        if (m_changeMinMaxSize)
        {
            m_changeMinMaxSize = false;
            m_sizeablePane.setMinSize(m_minsize);
            m_sizeablePane.setMaxSize(m_maxsize);
        }
    }

    /**
     * reactOnSizing updates the preferred size live. reactOnFinishedWithSizing does the same and
     * then reports the size, so the server hears only the final value. For example, a drag from
     * 200 to 260 sends "260" once.
     */
    class SizeablePaneListener implements CC_SizeablePane.IListener
    {

        @Override
        public void reactOnFinishedWithSizing(boolean rightOrBottomSizerWasUsed, int size)
        {
            if ("vertical".equals(m_orientation))
                m_sizeablePane.setPreferredSizeHeight(size);
            else
                m_sizeablePane.setPreferredSizeWidth(size);
            processChangeOfSize(size);
        }

        @Override
        public void reactOnSizing(boolean rightOrBottomSizerWasUsed, int size)
        {
            if ("vertical".equals(m_orientation))
                m_sizeablePane.setPreferredSizeHeight(size);
            else
                m_sizeablePane.setPreferredSizeWidth(size);
        }

    }

    private void processChangeOfSize(int size)
    {
        // Sends the size as a decimal string under this element's id.
        registerDirtyInformation(getId(), size + "");
    }

}
