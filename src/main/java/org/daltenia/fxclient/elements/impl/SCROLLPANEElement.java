/*
 * Wraps a scroll pane around a flex-table container so the element can act as a page element.
 * Server-set attributes are kept in fields, each paired with a change flag: scroll bar modes,
 * padding, scroll position, a scroll-to-top trigger and reference panes. Setters record the value
 * and raise its flag. applyComponentData pushes each flagged value to the controls and clears the
 * flag. Because createComponent registers the element to be notified before server calls,
 * notifyCallServer reports the current scroll position as "x;y". A reference attribute names
 * another element of this type, and a ReferenceListener makes this pane follow that element's
 * horizontal or vertical scrolling.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementContainer;

public class SCROLLPANEElement extends PageElementContainer
{

    /**
     * Outer control returned by getComponent. Both controls are created in createComponent and set
     * to null in destroyElement.
     */
    CC_ScrollPane m_scrollPane;
    /**
     * Holds the child elements. It is set as the scroll pane's real content, so it is what
     * scrolls.
     */
    CC_FlexTable m_flexTable;

    /**
     * Listens to the hvalue or vvalue of a referenced pane and copies that pane's body shift onto
     * this element's own m_scrollPane, so both panes show the same offset. i_scrollPane is the
     * referenced pane, not this element's pane.
     */
    class ReferenceListener implements ChangeListener<Number>
    {
        boolean i_horizontal;
        CC_ScrollPane i_scrollPane;

        public ReferenceListener(boolean horizontal, CC_ScrollPane scrollPane)
        {
            i_horizontal = horizontal;
            i_scrollPane = scrollPane;
        }

        @Override
        public void changed(ObservableValue<? extends Number> ov, Number old_val, Number new_val)
        {
            // The flag picks the axis: the listener added to hvalue is built with true, the one
            // added to vvalue with false.
            if (i_horizontal)
            {
                int bodyShift = i_scrollPane.getBodyShiftX();
                m_scrollPane.updateBodyShiftX(bodyShift);
            }
            else
            {
                int bodyShift = i_scrollPane.getBodyShiftY();
                m_scrollPane.updateBodyShiftY(bodyShift);
            }
        }
    }

    /**
     * setHorizontalscrollmode maps "always" to ALWAYS and "hidden" to NEVER. Any other value,
     * including null, maps to AS_NEEDED; the vertical mode works the same way.
     */
    ScrollBarPolicy m_horizontalscrollmode = ScrollBarPolicy.AS_NEEDED;
    boolean m_changeHorizontalscrollmode = false;

    ScrollBarPolicy m_verticalscrollmode = ScrollBarPolicy.AS_NEEDED;
    boolean m_changeVerticalscrollmode = false;

    /**
     * Ids of the elements to follow, resolved in bindOwnScrolling. An id counts only if it names a
     * SCROLLPANEElement.
     */
    String m_scrollreferencehorizontal;
    boolean m_changeScrollreferencehorizontal;
    String m_scrollreferencevertical;
    boolean m_changeScrollreferencevertical;

    /**
     * Scroll position as "x;y" in whole pixels, either set by the server or refreshed by
     * notifyCallServer.
     */
    String m_scrollposition;
    boolean m_changeScrollposition = false;

    /**
     * A non-null value scrolls to the top at the next apply. A null value raises the flag but
     * triggers nothing.
     */
    String m_scrolltotoptrigger = null;
    boolean m_changeScrolltotoptrigger = false;

    boolean m_fixscrollbarsizing = false;
    boolean m_changeFixscrollbarsizing = false;

    private String m_myPadding;
    boolean m_changeMyPadding = false;

    ReferenceListener m_referenceListenerHorizontal;
    ReferenceListener m_referenceListenerVertical;

    /**
     * Raises the flag even when the value is unchanged, so sending the same trigger value again
     * scrolls to the top again.
     */
    public void setScrolltotoptrigger(String value)
    {
        m_scrolltotoptrigger = value;
        m_changeScrolltotoptrigger = true;
    }

    public String getScrolltotoptrigger()
    {
        return m_scrolltotoptrigger;
    }

    /**
     * Equal values are ignored. A position the server echoes back after notifyCallServer stored it
     * therefore does not scroll the pane a second time.
     */
    public void setScrollposition(String value)
    {
        if (ValueManager.checkIfStringsAreEqual(value, m_scrollposition))
            return;
        m_scrollposition = value;
        m_changeScrollposition = true;
    }

    public String getScrollposition()
    {
        return m_scrollposition;
    }

    public void setScrollreferencehorizontal(String value)
    {
        m_scrollreferencehorizontal = value;
        m_changeScrollreferencehorizontal = true;
    }

    public String getScrollreferencehorizontal()
    {
        return m_scrollreferencehorizontal;
    }

    public void setScrollreferencevertical(String value)
    {
        m_scrollreferencevertical = value;
        m_changeScrollreferencevertical = true;
    }

    public String getScrollreferencevertical()
    {
        return m_scrollreferencevertical;
    }

    public void setFixscrollbarsizing(String value)
    {
        // A value that does not decode falls back to false.
        m_fixscrollbarsizing = ValueManager.decodeBoolean(value, false);
        m_changeFixscrollbarsizing = true;
    }

    public String getFixscrollbarsizing()
    {
        return m_fixscrollbarsizing + "";
    }

    public void setHorizontalscrollmode(String value)
    {
        m_changeHorizontalscrollmode = true;
        if ("always".equals(value))
            m_horizontalscrollmode = ScrollBarPolicy.ALWAYS;
        else if ("hidden".equals(value))
            m_horizontalscrollmode = ScrollBarPolicy.NEVER;
        else
            m_horizontalscrollmode = ScrollBarPolicy.AS_NEEDED;
    }

    public void setVerticalscrollmode(String value)
    {
        m_changeVerticalscrollmode = true;
        if ("always".equals(value))
            m_verticalscrollmode = ScrollBarPolicy.ALWAYS;
        else if ("hidden".equals(value))
            m_verticalscrollmode = ScrollBarPolicy.NEVER;
        else
            m_verticalscrollmode = ScrollBarPolicy.AS_NEEDED;
    }

    /**
     * Padding is kept here instead of being passed to the superclass. applyComponentData puts it
     * on the inner flex table, not on the scroll pane.
     */
    @Override
    public void setPadding(String padding)
    {
        m_myPadding = padding;
        m_changeMyPadding = true;
    }

    @Override
    public String getPadding()
    {
        return m_myPadding;
    }

    @Override
    public void createComponent()
    {
        m_scrollPane = new CC_ScrollPane(getPage());
        m_flexTable = new CC_FlexTable(getPage());
        m_scrollPane.setRealContent(m_flexTable);
        // This registration is what makes notifyCallServer run, and that is how the scroll
        // position reaches the server.
        getPage().addNotifiedByCallServerElements(this);
    }

    /**
     * Clearing a reference id before calling bindOwnScrolling makes it remove the listener from
     * the other pane without adding a new one. Otherwise the other pane would keep a listener that
     * writes into this element.
     */
    @Override
    public void destroyElement()
    {
        super.destroyElement();
        if (m_referenceListenerHorizontal != null)
        {
            m_scrollreferencehorizontal = null;
            bindOwnScrolling(true);
        }
        if (m_referenceListenerVertical != null)
        {
            m_scrollreferencevertical = null;
            bindOwnScrolling(false);
        }
        m_scrollPane = null;
        m_flexTable = null;
        m_referenceListenerHorizontal = null;
        m_referenceListenerVertical = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_scrollPane;
    }

    public CC_ScrollPane getComponentScrollPane()
    {
        return m_scrollPane;
    }

    @Override
    public CC_FlexTable getContainer()
    {
        return m_flexTable;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeFixscrollbarsizing)
        {
            m_scrollPane.setFixScrollbarSizing(m_fixscrollbarsizing);
            m_changeFixscrollbarsizing = false;
        }
        // The lookup of the referenced element runs later through CCFxUtil.invokeLater, not during
        // this apply. The flag is cleared before queuing.
        if (m_changeScrollreferencehorizontal)
        {
            m_changeScrollreferencehorizontal = false;
            CCFxUtil.invokeLater(new Runnable() {

                @Override
                public void run()
                {
                    bindOwnScrolling(true);
                }
            });
        }
        if (m_changeScrollreferencevertical)
        {
            m_changeScrollreferencevertical = false;
            CCFxUtil.invokeLater(new Runnable() {

                @Override
                public void run()
                {
                    bindOwnScrolling(false);
                }
            });
        }
        if (m_changeMyPadding)
        {
            m_changeMyPadding = false;
            // Padding is applied only when a scroll pane exists, and it goes onto the flex table.
            if (getComponent() != null)
            {
                m_flexTable.getStyleMgmt().setStylePaddingCCSTYLE(m_myPadding);
            }
        }
        if (m_changeHorizontalscrollmode)
        {
            m_changeHorizontalscrollmode = false;
            m_scrollPane.setHbarPolicy(m_horizontalscrollmode);
        }
        if (m_changeVerticalscrollmode)
        {
            m_changeVerticalscrollmode = false;
            m_scrollPane.setVbarPolicy(m_verticalscrollmode);
        }
        // With a null trigger the flag stays raised and nothing happens.
        if (m_changeScrolltotoptrigger && m_scrolltotoptrigger != null)
        {
            m_changeScrolltotoptrigger = false;
            scrollTo(0, 0);
        }
        // This runs after scroll-to-top, so when both changed in one apply the stored position
        // wins.
        if (m_changeScrollposition)
        {
            m_changeScrollposition = false;
            scrollToScrollPosition();
        }
    }

    @Override
    public boolean notifyCallServer()
    {
        try
        {
            // Both coordinates are truncated to int. For example, 120.7 and 35.2 become "120;35".
            // The result is stored as the current position and registered as dirty under this
            // element's id, and the superclass call runs after this block either way.
            double x = m_scrollPane.getScrollPositionX();
            double y = m_scrollPane.getScrollPositionY();

            m_scrollposition = (int) x + ";" + (int) y;
            registerDirtyInformation(getId(), m_scrollposition);
        }
        catch (Throwable t)
        {
            ;
        }
        return super.notifyCallServer();
    }

    /**
     * A null position does nothing. Otherwise ValueManager.decodeStraighIntCSV parses "x;y" into
     * two ints for scrollTo, and any throwable is caught so the apply continues.
     */
    private void scrollToScrollPosition()
    {
        try
        {
            if (m_scrollposition == null)
                return;
            int[] xy = ValueManager.decodeStraighIntCSV(m_scrollposition);
            scrollTo(xy[0], xy[1]);
        }
        catch (Throwable t)
        {
            ;
        }
    }

    /**
     * Used with 0,0 for scroll-to-top and with the parsed stored position. The Runnable captures x
     * and y, so the immediate run and the later run target the same point.
     */
    private void scrollTo(int x, int y)
    {
        Runnable r = new Runnable() {

            @Override
            public void run()
            {
                m_scrollPane.scrollToPosition(x, y, true);
            }
        };
        // scroll immediately...
        try
        {
            r.run();
        }
        catch (Throwable t)
        {
            ;
        }
        // ...and once more later
        CCFxUtil.invokeMuchLater(r);
    }

    /**
     * Handles one axis per call. It first detaches any existing listener for that axis. It then
     * looks up the id for that axis and, if the id names a SCROLLPANEElement, adds a new listener
     * to that element's hvalue or vvalue. If no element is found or it is another type, the axis
     * stays unbound.
     */
    private void bindOwnScrolling(final boolean horizontal)
    {
        try
        {
            if (horizontal && m_referenceListenerHorizontal != null)
            {
                // The listener keeps the pane it was added to, so removal works even after the
                // reference id has changed.
                m_referenceListenerHorizontal.i_scrollPane.hvalueProperty().removeListener(m_referenceListenerHorizontal);
                m_referenceListenerHorizontal = null;
            }
            if (!horizontal && m_referenceListenerVertical != null)
            {
                m_referenceListenerVertical.i_scrollPane.vvalueProperty().removeListener(m_referenceListenerVertical);
                m_referenceListenerVertical = null;
            }
            PageElement pe;
            if (horizontal)
                pe = findPageElementById(m_scrollreferencehorizontal);
            else
                pe = findPageElementById(m_scrollreferencevertical);
            if (pe == null)
                return;
            if (!(pe instanceof SCROLLPANEElement))
                return;
            SCROLLPANEElement spe = (SCROLLPANEElement) pe;
            CC_ScrollPane sp = spe.getComponentScrollPane();
            if (horizontal)
            {
                m_referenceListenerHorizontal = new ReferenceListener(true, sp);
                sp.hvalueProperty().addListener(m_referenceListenerHorizontal);
            }
            else
            {
                m_referenceListenerVertical = new ReferenceListener(false, sp);
                sp.vvalueProperty().addListener(m_referenceListenerVertical);
            }
        }
        catch (Throwable t)
        {
            // Failures are logged at info level and leave the axis unbound.
            CLog.L.log(CLog.LL_INF, "", t);
        }
    }

}
