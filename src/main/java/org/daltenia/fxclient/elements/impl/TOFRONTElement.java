/*
 * Brings the window holding the page to the front whenever the trigger attribute is set to a
 * non-null value. applyComponentData defers the work through CCFxUtil.invokeLater. toFrontExecute
 * then finds an element that has a component, restores its Stage from iconified, raises it and
 * requests focus.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;

public class TOFRONTElement
    extends PageElement
{
    //******************************************************************************************************
    // attributes
    //******************************************************************************************************
    String m_trigger;
    boolean m_changeTrigger = false;

    public void setTrigger(
        String value )
    {
        m_trigger = value;
        m_changeTrigger = true;
    }
    public String getTrigger()
    {
        return m_trigger;
    }

    //******************************************************************************************************
    // component
    //******************************************************************************************************
    @Override
    public void createComponent()
    {
    }

    @Override
    public CC_Control getComponent()
    {
        return null;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeTrigger)
        {
            m_changeTrigger = false;
            // Any non-null trigger fires, and the setter raises the flag on every call, so sending
            // the same value again raises the window again.
            if (m_trigger != null)
            {
                CCFxUtil.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        toFrontExecute();
                    }
                });
            }
        }
    }
    protected void toFrontExecute()
    {
        // Requires the found element's component to be attached to a scene that belongs to a
        // window.
        PageElement pe = findPageElementWithComponent();
        Scene sc = pe.getComponent().getScene();
        Window w = sc.getWindow();
        // Only a Stage is restored and raised; other kinds of window are left alone.
        if (w instanceof Stage)
        {
            Stage s = (Stage)w;
            if (s.isIconified())
                s.setIconified(false);
            s.toFront();
            CCFocusSetter.requestFocus(s);
        }
    }

}
