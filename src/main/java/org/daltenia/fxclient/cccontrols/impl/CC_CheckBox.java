/*
 * Wraps a JavaFX CheckBox as a CC control with three states, mapping a null value to the
 * indeterminate state. Every change of the inner selected property is forwarded through
 * transferEvent with code 17. Adding text widens the minimum size by one pixel each way and
 * triggers a size notification.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_CheckBox extends CC_ControlHoldingInnerControl<CheckBox>
{
    public CC_CheckBox(IImageLoader imageLoader)
    {
        super(new CheckBox(), imageLoader);
        init();
    }

    private void init()
    {
        // Fires on every change of the selected flag, including changes made through setSelected,
        // not only on user clicks.
        getNode().selectedProperty().addListener(new ChangeListener<Boolean>()
        {
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
            {
                transferEvent(null, 17);
            }
        });
    }

    protected CCDimension calculateMinimumSize()
    {
        CCDimension result = super.calculateMinimumSize();
        // a checkbox with text gets one extra pixel in width and height
        if (getNode().getText() != null && getNode().getText().length() > 0)
        {
            // For example, 80x17 becomes 81x18 when the text is non-empty.
            result = new CCDimension(result.width + 1, result.height + 1);
        }
        return result;
    }

    protected boolean checkIfControlBlocksClipping()
    {
        return true;
    }

    protected ICCConstants.ALIGN findNodePosition()
    {
        // Places the inner node according to the control's own CC alignment.
        return getCCAlign();
    }

    protected void applyCCAlign()
    {
    }

    public String getControlContent()
    {
        // Reports the raw selected flag as "true" or "false", even when the box is indeterminate.
        return getNode().isSelected() + "";
    }

    public String getControlVisibleTextContent()
    {
        return getNode().getText();
    }

    public void setSelected(Boolean p_value)
    {
        // Null only sets indeterminate and leaves the selected flag as it was.
        if (p_value == null)
        {
            getNode().setIndeterminate(true);
        }
        else
        {
            getNode().setIndeterminate(false);
            getNode().setSelected(p_value);
        }
    }

    public Boolean isSelected()
    {
        // Indeterminate boxes report null, matching the null input of setSelected.
        if (getNode().isIndeterminate() == false)
        {
            return getNode().isSelected();
        }
        return null;
    }

    public void setText(String p_text)
    {
        getNode().setText(p_text);
        // Make sure to notify that size might have been changed...
        notifyChangeOfControlSize();
    }

}
