/*
 * Connects string-valued tab-pane attributes to a CC_TabPane control and reports the user's tab
 * selections and tab closes back. Each setter decodes its string into a field, and most also raise
 * a matching m_change flag. applyComponentData then pushes only the flagged values to the pane and
 * clears most of those flags, so setters may run before the pane exists. The pane is created
 * lazily by whichever of getComponent or applyComponentData runs first. User selections go through
 * processChangeByUser into dirty information, while a close is forwarded to the
 * TABBEDPANETABElement child at the same position.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.List;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.impl.CC_TabPane;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TABBEDPANEElement
    extends PageElementColumn
{
    
    boolean m_transparent = false;
    /**
     * Holds a CC_TabPane placement constant. It also decides the pane's orientation, but only if
     * it is set before the pane is created.
     */
    int m_tabplacement;
    boolean m_changeTabplacement = false;
    String m_fxstyleseqtabs;
    boolean m_changeFxdstyleseqtabs = false;
    /**
     * Holds the selected tab index. The default -1 means none, and both places that select a tab
     * skip negative values.
     */
    int m_value = -1;
    String m_tabstyle;
    boolean m_onlydrawselectedtab = false;
    int m_tabindent = 0;
    boolean m_onetablineonly = false;
    /**
     * Null when no mode was given or it was cleared. The value is passed to the pane as it is.
     */
    ICCConstants.HIDDENMODE m_hiddenmode = null;
    boolean m_changeHiddenmode = false;

    //******************************************************************************************************
    // attributes
    //******************************************************************************************************
    public void setHiddenmode(
        String value )
    {
        // The flag is raised before parsing. An unrecognized value still makes applyComponentData
        // call setHiddenMode, but with the previous mode unchanged, while null clears the mode.
        m_changeHiddenmode = true;
        if (value == null)
        {
            m_hiddenmode = null;
        }
        else if ("hide".equalsIgnoreCase(value))
        {
            m_hiddenmode = ICCConstants.HIDDENMODE.HIDE;
        }
        else if ("size".equalsIgnoreCase(value))
        {
            m_hiddenmode = ICCConstants.HIDDENMODE.SIZE;
        }
    }
    public String getHiddenmode()
    {
        // Reverses setHiddenmode. A null mode yields null rather than a string.
        if (m_hiddenmode == ICCConstants.HIDDENMODE.HIDE)
            return "hide";
        else if (m_hiddenmode == ICCConstants.HIDDENMODE.SIZE)
            return "size";
        else
            return null;
    }
    public void setTabindent(
        String value )
    {
        // Decoded with 0 as the fallback argument. This attribute has no change flag.
        m_tabindent = ValueManager.decodeSize(value, 0);
    }
    public String getTabindent()
    {
        return m_tabindent + "";
    }
    public void setOnlydrawselectedtab(
        String value )
    {
        m_onlydrawselectedtab = ValueManager.decodeBoolean(value, false);
    }
    public String getOnlydrawselectedtab()
    {
        return m_onlydrawselectedtab + "";
    }
    public void setTabplacement(
        String value )
    {
        // A missing or unparseable value falls back to the top placement, which
        // createComponentLazy treats as horizontal.
        m_tabplacement = ValueManager.decodeInt(value, CC_TabPane.TABPLACEMENT_TOP);
        m_changeTabplacement = true;
    }
    public String getTabplacement()
    {
        return m_tabplacement + "";
    }
    public void setTransparent(
        String value )
    {
        m_changeTransparent = true;
        m_transparent = ValueManager.decodeBoolean(value, false);
    }
    public String getTransparent()
    {
        return m_transparent + "";
    }
    public void setValue(
        String value )
    {
        // The fallback -1 means that a missing or unparseable value leaves the selection alone
        // when data is applied.
        m_value = ValueManager.decodeInt(value, -1);
        m_changeValue = true;
    }
    public String getValue()
    {
        return m_value + "";
    }
    public void setOnetablineonly(
        String value )
    {
        m_onetablineonly = ValueManager.decodeBoolean(value, false);
        m_changeOnetablineonly = true;
    }
    public String getOnetablineonly()
    {
        return m_onetablineonly + "";
    }
    public void setFxstyleseqtabs(
        String value )
    {
        // Stored without decoding and later handed to the pane unchanged.
        m_fxstyleseqtabs = value;
        m_changeFxdstyleseqtabs = true;
    }
    public String getFxstyleseqtabs()
    {
        return m_fxstyleseqtabs;
    }
    public void setTabstyle(
        String value )
    {
        m_tabstyle = value;
    }
    public String getTabstyle()
    {
        return m_tabstyle;
    }
    
    //******************************************************************************************************
    // components
    //******************************************************************************************************
    TABBEDPANEElement m_this = this;
    /**
     * Null until createComponentLazy runs and again after destroyElement. getTabbedPaneComponent
     * returns it without creating it, so it can return null.
     */
    CC_TabPane m_tabbedPane;
    @Override
    public CC_Control getComponent()
    {
        // Child tabs call this from their own createComponent to obtain the pane they add
        // themselves to, so the pane must be created on demand here.
        createComponentLazy();
        return m_tabbedPane;
    }
    public CC_TabPane getTabbedPaneComponent()
    {
        return m_tabbedPane;
    }

    /**
     * Left empty because creation is deferred to createComponentLazy, where m_tabplacement is
     * already known.
     */
    @Override
    public void createComponent()
    {

    }

    /**
     * Both getComponent and applyComponentData call this, so whichever runs first creates the
     * pane. The vertical flag is read from m_tabplacement only at that moment; left and right
     * placements give a vertical pane.
     */
    public void createComponentLazy()
    {
        // Keeps the first pane. A placement set after creation does not rebuild it or change its
        // orientation.
        if (m_tabbedPane != null)
            return;
        // left and right placements arrange the tabs vertically
        boolean vertical = false;
        if (CC_TabPane.TABPLACEMENT_LEFT == m_tabplacement || CC_TabPane.TABPLACEMENT_RIGHT == m_tabplacement)
            vertical = true;

        m_tabbedPane = new CC_TabPane(getPage(), vertical);

        //
        // listen to reactions of tabbedpane

        m_tabbedPane.setListener(new CC_TabPane.IListener()
        {
            public void reactOnTabSelectionByUser(
                int newTabIndex )
            {
                // Only selections made by the user come through this listener. They update m_value
                // and are reported to the page.
                processChangeByUser(newTabIndex);
            }

            public void reactOnTabClosedByUser(
                int index )
            {
                // The index is the tab's position in the pane, and processCloseByUser maps it to
                // the tab child at the same position.
                processCloseByUser(index);
            }

        });
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        // Guarded because m_tabbedPane is null if no pane was ever created. Any error is ignored
        // so the reference below is still released.
        try
        {
            m_tabbedPane.setListener((CC_TabPane.IListener) null);
        }
        catch (Throwable t)
        {

        }
        // After this, a later getComponent call would build a fresh pane.
        m_tabbedPane = null;
    }

    /**
     * These flags are read by applyComponentData. m_changeValue and m_changeTransparent are raised
     * by their setters in this class.
     */
    boolean m_changeValue = false;
    boolean m_changeTransparent = false;
    boolean m_changeBorderlightcolor = false;
    boolean m_changeBordershadowcolor = false;
    boolean m_changeBorderdarkshadowcolor = false;
    boolean m_changeBackground = false;
    boolean m_changeBackgroundunselected = false;
    boolean m_changeTabbackground = false;
    boolean m_changeOnetablineonly = false;

    @Override
    public void applyComponentData()
    {
        // Makes sure the pane exists before the superclass applies layout data to it, even if
        // getComponent was never called.
        createComponentLazy();
        
        //
        // apply the standard stuff first: position layouts etc
        super.applyComponentData();

        //
        // set hidden mode
        if (m_changeHiddenmode)
        {
            m_changeHiddenmode = false;
            // The flag is cleared first, then the mode is pushed, including null when the
            // attribute was cleared.
            m_tabbedPane.setHiddenMode(m_hiddenmode);
        }
        
        //
        // set fxdstyleseqtabs
        if (m_changeFxdstyleseqtabs)
        {
            m_changeFxdstyleseqtabs = false;
            m_tabbedPane.setFxStyleSeqTabs(m_fxstyleseqtabs);
        }

        // do we have only one line of tabs?
        if (m_changeOnetablineonly)
        {
            m_changeOnetablineonly = false;
        }

        // define a tabbackground that also rules over the tab
        if (m_changeTabbackground)
        {
            m_changeTabbackground = false;
        }

        //
        // apply transparent
        if (m_changeTransparent)
        {

        }
        //
        // apply border stuff
        if (m_changeBorderlightcolor)
        {

        }
        if (m_changeBordershadowcolor)
        {

        }
        if (m_changeBorderdarkshadowcolor)
        {

        }
        //
        // apply background stuff
        if (m_changeBackground)
        {
            m_changeBackground = false;
        }
        if (m_changeBackgroundunselected)
        {
            m_changeBackgroundunselected = false;
        }
        //
        // apply tabplacement
        if (m_changeTabplacement)
        {

            m_changeTabplacement = true;
            // The flag stays set here, so the placement is sent to the pane on every later apply
            // as well. The orientation remains the one chosen at creation.
            m_tabbedPane.setTabplacement(m_tabplacement);
        }

        //
        // set the value
        if (m_changeValue)
        {
            m_changeValue = false;

            // Negative values, including the -1 default, leave the pane's current selection
            // untouched.
            if (m_value >= 0)
            {
                // Any exception from the pane is logged at info level and swallowed, so the rest
                // of the update continues.
                try
                {
                    m_tabbedPane.selectTab(m_value, false);
                }
                catch (Exception exc)
                {
                    CLog.L.log(CLog.LL_INF, "Problems setting the tab index", exc);
                }
            }
        }
    }

    @Override
    public void moveChildElement(
        PageElement child,
        int toIndex )
    {
        // Only tab children have a pane tab to move. Every child is then moved in the element tree
        // by the superclass.
        if (child instanceof TABBEDPANETABElement)
        {
            TABBEDPANETABElement childTab = (TABBEDPANETABElement) child;
            CC_TabPane.ContentPane tab = childTab.getTab();
            // The pane is reordered before the element list, so both end up with the child at
            // toIndex.
            m_tabbedPane.moveTab(tab, toIndex);
        }

        super.moveChildElement(child, toIndex);
    }

    @Override
    public void updateComponentAfterCreation()
    {
        super.updateComponentAfterCreation();

    }

    @Override
    public void updateComponentAfterChildUpdate()
    {
        // Selects again after children change, because tabs may not have existed when the value
        // was applied. For example, a value of 2 with three tabs selects the third tab.
        if (m_value >= 0)
        {
            try
            {
                if (m_value >= 0)
                    m_tabbedPane.selectTab(m_value, false, true);
                else
                    m_tabbedPane.selectTab(0, false, true);
            }
            catch (Exception exc)
            {
                CLog.L.log(CLog.LL_INF, "Problems setting the tab index", exc);
            }
        }
    }

    protected void processChangeByUser(
        int index )
    {
        // Stores the index so a later reselection keeps the user's choice. It is registered under
        // the element id as a string, such as "3".
        m_value = index;
        registerDirtyInformation(getId(), m_value + "");
    }

    protected void processCloseByUser(
        int index )
    {
        //
        // invoke the reaction method on the TABBEDPANETABElement
        try
        {
            // Relies on the order of the tab children matching the pane's tab order. A bad index
            // or cast throws, and the catch logs it.
            List<PageElement> pes = findChildElementsOfClass(TABBEDPANETABElement.class);
            TABBEDPANETABElement tpt = (TABBEDPANETABElement) pes.get(index);
            tpt.reactOnClose();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "Problem when processing closing within tab", t);
        }
    }
    
    /**
     * Returns true as soon as any tab child has a height-if-unselected of zero or more. The tab
     * default Integer.MIN_VALUE counts as not set.
     */
    private boolean checkIfOneChildHasHeightIfUnselected()
    {
        List<PageElement> children = getChildren();
        for (PageElement child: children)
        {
            if (child instanceof TABBEDPANETABElement)
            {
                if (((TABBEDPANETABElement)child).getHeightifunselectedAsInt() >= 0)
                    return true;
            }
        }
        return false;
    }

}
