package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_TextInputControl;
import org.daltenia.fxclient.cccontrols.impl.CC_TouchFieldGeneric;
import org.daltenia.fxclient.controls.CCFocusTracker;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCGlobalFocusListeners;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * Extends touchfield by automatic following the focus in the client screen.
 * There can be (especially when using manual keyboard control) cases where 
 * no text input control has the focus (for instance buttons focused). In that
 * case the touch panel is cleared.
 * We keep all focus gained events in order to find out if the removal of
 * the focus means that there is ultimately no more focused component - or a
 * component that takes over. This is managed by two attributes.
 * 
 * We keep the focus lost event as runnable until a focus gained arrives: we only react
 * on focus lost if at the end of the event processing no focus is gained again.
 */
public class TOUCHVIRTUALKEYBOARDElement
    extends PageElementColumn
{
    CC_TouchFieldGeneric         m_touchField;

    class MyGlobalFocusListener
        implements
        CCGlobalFocusListeners.IFocusListener
    {
        /**
         * Counts focus-gained events. A focus-lost handler compares its snapshot with this counter
         * later to tell whether any control took focus in between.
         */
        long i_focusGainedCounter = 0;

        @Override
        public void reactOnFocusGained(CC_Control control)
        {
            i_focusGainedCounter++;
            renderTouchLayoutForControl(control);
        }

        @Override
        public void reactOnFocusLost(CC_Control control)
        {
            // Example: focus is lost at counter 7. If another control gains focus before the
            // delayed run, the counter reads 8 and the layout stays; otherwise the layout is
            // cleared.
            long nowCounter = i_focusGainedCounter;
            CCFxUtil.invokeMuchLater(new Runnable()
            {

                @Override
                public void run()
                {
                    if (nowCounter == i_focusGainedCounter && m_touchField != null)
                    {
                        m_touchField.clearLayout();
                    }
                }
            });
        }

    }

    /**
     * Determine the touch layout to be applied; normally "touchlayout", if not
     * maybe some minimal text layout
     */
    private void renderTouchLayoutForControl(CC_Control control)
    {
        String touchLayout = control.getTouchlayout();
        CLog.L.log(CLog.LL_INF, "Control focused - now presenting touch layout: " + touchLayout);
        // A control without its own layout falls back to the element's touchlayout. Controls that
        // are not text inputs always get the minimal layout.
        if (touchLayout == null)
        {
            touchLayout = m_touchlayout;
        }
        if (control instanceof CC_TextInputControl)
        {
            m_touchField.displayLayout(touchLayout);
        }
        else
        {
            m_touchField.displayLayout(m_touchlayoutmin);
        }
    }

    boolean                            m_withnavigationkeys       = true;
    boolean                            m_changeWithnavigationkeys = false;
    protected String                   m_touchlayout              = "qwert";
    boolean                            m_changeTouchlayout        = false;
    protected String                   m_touchlayoutmin           = "min";

    MyGlobalFocusListener              m_globalFocusListener      = new MyGlobalFocusListener();

    @Override
    public void setTouchlayout(String value)
    {
        m_touchlayout = value;
        m_changeTouchlayout = true;
    }

    @Override
    public String getTouchlayout()
    {
        return m_touchlayout;
    }

    /**
     * No change flag; the new minimal layout is used from the next focus change on.
     */
    public void setTouchlayoutmin(String value)
    {
        m_touchlayoutmin = value;
    }

    public String getTouchlayoutmin()
    {
        return m_touchlayoutmin;
    }

    public void setWithnavigationkeys(String value)
    {
        m_withnavigationkeys = ValueManager.decodeBoolean(value, true);
        m_changeWithnavigationkeys = true;
    }

    public String getWithnavigationkeys()
    {
        return m_withnavigationkeys + "";
    }

    @Override
    public void createComponent()
    {
        m_touchField = new CC_TouchFieldGeneric(this.getPage(), "Virtual Keyboard", false,
                this.getPage().getTouchLayoutURL(), true, false, null);
        // start with the "qwert" keyboard as default layout
        m_touchField.displayLayout("qwert");

        // Registered here and removed in destroyElement. A control focused before registration
        // sends no event, so it is handled right below.
        CCGlobalFocusListeners.addFocusListener(m_globalFocusListener);

        CC_Control currentControl = CCFocusTracker.getCurrentlyFocuedControl();
        if (currentControl != null)
        {
            renderTouchLayoutForControl(currentControl);
        }
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_touchField.destroy();
        m_touchField = null;
        // The listener registry is global, so without removal it would keep calling into this
        // destroyed element.
        CCGlobalFocusListeners.removeFocusListener(m_globalFocusListener);
        m_globalFocusListener = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_touchField;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();

        if (m_changeWithnavigationkeys)
        {
            m_changeWithnavigationkeys = false;
            m_touchField.setWithNavigationKeys(m_withnavigationkeys);
        }

        if (m_changeTouchlayout)
        {
            m_changeTouchlayout = false;
            // Only the default text layout changes here; the layout currently shown is not redrawn
            // until the next focus change.
            m_touchField.setDefaultTextLayout(m_touchlayout);
        }

    }

}
