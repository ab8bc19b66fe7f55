/*
 * A JavaFX ScrollBar is wrapped so that its range and value are used as long numbers. The minimum,
 * maximum and thumb size are kept in fields, and each setter applies all three again. The bar's
 * maximum is the stored maximum less the thumb size, so the value marks the start of the visible
 * window. Changes the user makes reach the listener as rounded longs. Changes made through
 * setValue are held back by a flag that the change listener checks.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;
import javafx.scene.control.ScrollBar;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ScrollBar
    extends CC_ControlHoldingInnerControl<ScrollBar>
{
    private IListener m_listener;
  
    private boolean m_justSettingValue = false;
    
    /**
     * The defaults give a bar from 0 to 80 with a thumb of 20, covering a range of 100.
     */
    long m_minValue = 0;
    long m_maxValue = 100;
    long m_sbSize = 20;
    
    public static interface IListener
    {
        public void reactOnValueChanged (long value);
    }
    
    public CC_ScrollBar(IImageLoader imageLoader)
    {
        super(new ScrollBar(), imageLoader);
        init();
    }
    
    private void init()
    {
        getNode().setOrientation(Orientation.HORIZONTAL);
        getNode().valueProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> prop, Number from, Number to)
            {
                // This is true only while setValue is running, so values set in code are not
                // echoed back to the listener.
                if (m_justSettingValue)
                {
                    return;
                }
                if (m_listener == null)
                {
                    return;
                }
                m_listener.reactOnValueChanged(getValue());
            }
            
        });
     }
    
    @Override
    protected boolean checkIfComponentOccupiesDragDrop ()
    {
        // While enabled, the bar always claims drag and drop; when disabled, the base class
        // decides.
        if (getCCEnabled())
        {
            return true;
        }
        return super.checkIfComponentOccupiesDragDrop();
    }
    
    public void setListener (IListener listener)
    {
        m_listener = listener;
    }
    
    public void setMinValue(long value)
    {
        m_minValue = value;
        updateSbMinMaxSize();
    }

    public void setMaxValue(long value)
    {
        m_maxValue = value;
        updateSbMinMaxSize();
    }

    public void setSbsize(long value)
    {
        m_sbSize = value;
        updateSbMinMaxSize();
    }
    
    public void setOrientation(String orientation)
    {
        // Only the exact string "vertical" gives a vertical bar; any other value, null included,
        // gives horizontal.
        if ("vertical".equals(orientation))
        {
            getNode().setOrientation(Orientation.VERTICAL);
        }
        else
        {
            getNode().setOrientation(Orientation.HORIZONTAL);
        }
    }


    public void setValue(long value)
    {
        m_justSettingValue = true;
        getNode().setValue(value);
        m_justSettingValue = false;
    }

    public long getValue()
    {
        // The control keeps a double, so a value of 79.6 is reported as 80.
        return Math.round(getNode().getValue());
    }
    
    private void updateSbMinMaxSize ()
    {
        try
        {
            getNode().setMin(m_minValue);
            // With a maximum of 100 and a thumb size of 20, the bar's maximum is 80, so the
            // thumb's far end reaches 100.
            getNode().setMax(m_maxValue - m_sbSize);
            getNode().setVisibleAmount(m_sbSize);
        }
        catch (Throwable t)
        {
            // errors while applying the range are ignored
        }
    }
}
