/*
 * A button whose value is a color string, painted onto the button through a background paint
 * command. Clicking opens a color chooser dialog in a modeless popup seeded with the current
 * value. OK closes the dialog window, stores the chosen color and passes it to the listener, while
 * cancel or a close request only closes the window. Setting the value to null removes the painted
 * color.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopup;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ColorButton extends CC_Button
{
    public interface IListener
    {
        /**
         * Receives the color string confirmed in the dialog.
         */
        public void reactOnValueUpdate(String value);
    }

    private IListener m_listener;

    String m_value;

    String m_style;
    String m_webAppUrlNS;

    public CC_ColorButton(IImageLoader imageLoader, String style, String webAppUrlNS)
    {
        super(imageLoader);
        m_style = style;
        m_webAppUrlNS = webAppUrlNS;
    }

    public void setValue(String p_value)
    {
        m_value = p_value;
        adjustBackground();
    }

    public String getValue()
    {
        return m_value;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    protected void reactOnButtonAction(CC_Event ccEvent)
    {
        openColorChooserDialog(m_style, m_webAppUrlNS);
    }

    private void openColorChooserDialog(String style, String webAppUrlNS)
    {
        // The dialog starts from the button's current color, which may be null.
        final CC_ColorChooserDialog d = new CC_ColorChooserDialog(getImageLoader(), getValue(), null);
        CC_ColorChooserDialog.IListener listener = new CC_ColorChooserDialog.IListener()
        {
            public void reactOnOK(String color)
            {
                ((Stage) d.getScene().getWindow()).close();
                // The value is stored before the listener runs, so getValue already returns the
                // new color inside the callback.
                setValue(color);
                if (m_listener != null)
                {
                    m_listener.reactOnValueUpdate(color);
                }
            }

            public void reactOnCancel()
            {
                ((Stage) d.getScene().getWindow()).close();
            }

        };
        d.setListener(listener);
        CCPopup popup = CCFxUtil.showModelessDialog(getScene().getWindow(), d, this, style, webAppUrlNS);
        popup.setCloseOnClickOutside(true);
        popup.setListener(new CCPopup.IListener()
        {
            public void reactOnRequestClose()
            {
                ((Stage) d.getScene().getWindow()).close();
            }

            public void reactOnClosed()
            {
            }
        });
    }

    private void adjustBackground()
    {
        // The paint command is kept under the key "colorbutton", which the null branch removes.
        if (m_value == null)
        {
            getBgpaint().removePreBgpaintCommand("colorbutton");
        }
        else
        {
            // For example, "#FF0000" produces "rectangle(0,100%-5,100%,5,#FF0000)".
            getBgpaint().addPreBgpaintCommand("colorbutton", "rectangle(0,100%-5,100%,5," + m_value + ")");
        }
    }
}
