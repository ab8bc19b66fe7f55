/*
 * Shows a boolean state as an image inside a label and lets the user flip it with a mouse release
 * or the SPACE key. The true and false images are loaded into static fields on first construction
 * and shared by reference, while each instance can override them through its own fields.
 * setSelected picks the image for the current state, wraps it in a fresh image view, and then
 * reapplies border and explicit size through applyCCImageBorderAndWidthHeight. Only changes made
 * through user input run the glass-pane animation and reach the listener; plain setSelected calls
 * stay silent.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;

import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * 
 * Switch toggle with image
 *
 */
public class CC_Toggle extends CC_Label
{
    /**
     * Loaded once by the first constructor call and reused by every later instance, since init
     * only loads while s_imageTrue is still null.
     */
    public static Image                s_imageTrue;
    public static Image                s_imageFalse;
    public static Image                s_imageNull  = null;

    /**
     * Per-instance images chosen by setSelected; replacing one through its setter shows only after
     * the next setSelected call, because the setters do not redraw.
     */
    Image                              m_imageTrue;
    Image                              m_imageFalse;
    Image                              m_imageNull;

    /**
     * Three-state value where null selects m_imageNull; that field starts null per instance, so a
     * null state shows no graphic unless setImageNull was called.
     */
    Boolean                            m_selected   = false;

    boolean m_keepRatio = true;

    String m_animationType = "shrinktocenter";

    IListener                          m_listener;

    String                             m_ccImageBorder;
    CCImageViewWrapper                 m_currentImageView;

    /**
     * -1 means no explicit size; the size fields reach the image view only when
     * applyCCImageBorderAndWidthHeight runs, that is on setCCImageBorder or on setSelected with an
     * image.
     */
    int                                m_imagewidth    = -1;

    int                                m_imageheight   = -1;

    public CC_Toggle(IImageLoader imageLoader)
    {
        super(imageLoader);
        init();
    }

    private void init()
    {
        if (s_imageTrue == null)
        {
            s_imageTrue = getImageLoader().loadImageIcon("/eclntjsfserver/images/switchtrue.png");
            s_imageFalse = getImageLoader().loadImageIcon("/eclntjsfserver/images/switchfalse.png");
        }
        m_imageTrue = s_imageTrue;
        m_imageFalse = s_imageFalse;
        setFocusTraversable(true);
    }

    public void setCCImageBorder(String ccImageBorder)
    {
        m_ccImageBorder = ccImageBorder;
        applyCCImageBorderAndWidthHeight();
    }

    /**
     * Does nothing until setSelected has created an image view. Keep-ratio is switched off only
     * when both sizes are explicit, e.g. 40 x 20 stretches the image, while 40 x -1 keeps the
     * ratio set in setSelected.
     */
    private void applyCCImageBorderAndWidthHeight()
    {
        if (m_currentImageView == null)
            return;
        try
        {
            m_currentImageView.setExplicitWidth(m_imagewidth);
            m_currentImageView.setExplicitHeight(m_imageheight);
            
            if ( m_imageheight >= 0 && m_imagewidth >= 0 )
            {
                m_currentImageView.setKeepRatio(false);
            }
            
            // The decoded border is exported as a style string and set as the image view's inline
            // style, replacing any earlier one.
            String style = FXValueManager.decodeBorder(m_ccImageBorder).exportToStyleString();
            m_currentImageView.setStyle(style);
        }
        catch (Throwable e)
        {
        }
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void setImagewidth(int imagewidth)
    {
        m_imagewidth = imagewidth;
    }
    
    public void setImageheight(int imageheight)
    {
        m_imageheight = imageheight;
    }

    public Image getImageTrue()
    {
        return m_imageTrue;
    }

    public void setImageTrue(Image imageTrue)
    {
        m_imageTrue = imageTrue;
    }

    public Image getImageFalse()
    {
        return m_imageFalse;
    }

    public void setImageFalse(Image imageFalse)
    {
        m_imageFalse = imageFalse;
    }

    public Image getImageNull()
    {
        return m_imageNull;
    }

    public void setImageNull(Image imageNull)
    {
        m_imageNull = imageNull;
    }
    
    public boolean getKeepRatio()
    {
        return m_keepRatio;
    }

    public void setKeepRatio(boolean keepRatio)
    {
        m_keepRatio = keepRatio;
    }

    public String getAnimationType()
    {
        return m_animationType;
    }

    public void setAnimationType(String animationType)
    {
        m_animationType = animationType;
    }

    public Boolean getSelected()
    {
        return m_selected;
    }

    public void setSelected(Boolean value)
    {
        setSelected(value, false);
    }

    /**
     * With byUserAction set, a disabled toggle returns before any state change, and the animation
     * starts before the new image is set. A fresh CCImageViewWrapper is made on every call, so
     * keep-ratio, size and border are applied from scratch.
     */
    public void setSelected(Boolean value, boolean byUserAction)
    {
        if (byUserAction)
        {
            if (!getCCEnabled())
                return;
            CCFxUtil.animateNodeInGlassPane(this, m_animationType);
        }

        m_selected = value;
        Image image = null;
        // Null is checked first so the Boolean is never unboxed while null.
        if (m_selected != null && m_selected == true)
        {
            image = m_imageTrue;

        }
        else if (m_selected != null && m_selected == false)
        {
            image = m_imageFalse;
        }
        else
        {
            image = m_imageNull;
        }

        if (image != null)
        {
            CCImageViewWrapper imageView = new CCImageViewWrapper();
            imageView.setImage(image);
            imageView.setKeepRatio(m_keepRatio);
            setGraphic(imageView);
            m_currentImageView = imageView;
            applyCCImageBorderAndWidthHeight();
        }
        else
        {
            // No image for the state clears the graphic and drops the old view, so later border or
            // size changes have nothing to apply to.
            setGraphic(null);
            m_currentImageView = null;
        }

        // The listener takes a primitive boolean, so the state is unboxed here; calls from
        // reactOnEvent always pass true or false.
        if (byUserAction && m_listener != null)
            m_listener.reactOnSelectionChanged(this, m_selected);
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack)
    {
        super.reactOnEvent(ccEvent, controlStack);
        // A mouse release and a SPACE key press share one rule: toggle when enabled, and a null
        // state always moves to true.
        if (ccEvent.getId() == EVENT_mousePressed)
        {
            // A press only requests focus; the state changes on release.
            CCFocusSetter.requestFocus(this, this);
        }
        else if (ccEvent.getId() == EVENT_mouseReleased)
        {
            if (getCCEnabled())
            {
                if (m_selected == null)
                    setSelected(true, true);
                else
                    setSelected(!m_selected, true);
            }
        }
        else if (ccEvent.getId() == EVENT_keyPressed)
        {
            if (getCCEnabled())
            {
                if (ccEvent.getKeyEvent().getCode() == KeyCode.SPACE)
                {
                    if (m_selected == null)
                        setSelected(true, true);
                    else
                        setSelected(!m_selected, true);
                }
            }
        }
    }

    @Override
    public void setBounds(int left, int top, int width, int height)
    {
        super.setBounds(left, top, width, height);
    }

    /**
     * Receives the toggle and its new state after each user-driven change.
     */
    public static interface IListener
    {
        public void reactOnSelectionChanged(CC_Toggle toggle, boolean selected);
    }
}
