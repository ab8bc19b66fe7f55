/*
 * A formatted combo field with format "color" whose combo request opens a color chooser dialog in
 * a modeless popup. Every value set through setValue also paints the field background with that
 * color and picks a text color for it. OK in the dialog closes its window, stores the color and
 * notifies the listener without arguments. A null color is displayed as "#FFFFFFFF".
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.stage.Stage;

import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopup;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ColorChooser extends CC_ComboFormattedField
{
    public interface IListener
    {
        /**
         * Called only after a color is confirmed in the dialog, not when setValue is called
         * directly.
         */
        public void reactOnValueUpdate();
    }

    IListener m_listener;

    String m_extcalendarid;
    int m_extcalendarmode;
    boolean m_extcalendarbuffer = true; // buffered inputs
    String m_calendarStyle = null;

    CC_DateSelection m_dateSelection;
    CCPopup m_dateSelectionPopup;

    String m_style;
    String m_webAppUrlNS;

    public CC_ColorChooser(IImageLoader imageLoader, String style, String webAppUrlNS)
    {
        super(imageLoader);
        // Fixes the field's format to "color" at construction.
        setFormat("color", null, null, null, null);
        m_style = style;
        m_webAppUrlNS = webAppUrlNS;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void setValue(String value)
    {
        // The field value is set before the colors are repainted.
        super.setValue(value);
        updateColorsInControl(value);
    }

    /**
     * opens the color chooser dialog
     */
    protected void reactOnComboRequest()
    {
        if (getCCEnabled() == false)
        {
            return;
        }
        // The dialog opens only when the field is enabled and the superclass accepts the typed
        // input.
        boolean success = super.processCurrentInput();
        if (success == false)
        {
            return;
        }
        openColorChooserDialog(m_style, m_webAppUrlNS);
    }

    private void openColorChooserDialog(String style, String webAppUrlNS)
    {
        // The dialog starts from the field's current value.
        final CC_ColorChooserDialog d = new CC_ColorChooserDialog(getImageLoader(), getValue(), null);
        CC_ColorChooserDialog.IListener listener = new CC_ColorChooserDialog.IListener()
        {
            public void reactOnOK(String color)
            {
                ((Stage) d.getScene().getWindow()).close();
                setValue(color);
                updateColorsInControl(color);
                if (m_listener != null)
                {
                    m_listener.reactOnValueUpdate();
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

    private void updateColorsInControl(String color)
    {
        // For example, null paints "background(#FFFFFFFF)", and "#000000" paints
        // "background(#000000)" with the text color derived from that same string.
        if (color == null)
        {
            color = "#FFFFFFFF";
        }
        getBgpaint().addPreBgpaintCommand("colorchooser", "background(" + color + ")");
        getStyleMgmt().setStyleForegroundColor(FXValueManager.findTextColorForBackgroundColor(color));
    }
}
