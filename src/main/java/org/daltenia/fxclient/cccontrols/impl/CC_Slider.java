/*
 * Wraps a JavaFX Slider and tells changes by the user from changes by code through m_justSetting,
 * which setValue, setMin and setMax raise around their calls into the slider. Two property
 * listeners decide when the IListener hears of a change. The value listener reports at once unless
 * a drag is in progress, and the valueChanging listener reports the final value when a drag ends.
 * An optional label shows the current value beside or below the slider, and formatValue supplies
 * both its text and the tick label texts.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Map;

import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.text.Text;
import javafx.util.StringConverter;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Slider that reports value changes made by the user; values set from outside are not reported.
 * While the thumb is dragged the listener is called only if setCallListenerDuringMouseMove(true),
 * otherwise once when the drag ends.
 */
public class CC_Slider extends CC_ControlHoldingInnerControl<Slider>
{
    public interface IListener
    {
        void reactOnValueChanged(double newValue);
    }

    IListener m_listener;

    boolean m_callListenerDuringMouseMove = false;

    /**
     * JavaFX property listeners run inside the setter call, so callListener sees this flag while
     * the slider changes its value.
     */
    boolean m_justSetting = false;

    /**
     * 0 means no minor ticks.
     */
    double m_minorTickSpacing = 0;

    /**
     * get is called with a boxed Double, so a key stored as the Integer 5 is not found for the
     * value 5.0.
     */
    Map<Number, String> m_valueStringConversion;

    /**
     * Shows the current value next to (horizontal) or below (vertical) the slider; null if off.
     */
    Label m_currentValue;

    public CC_Slider(IImageLoader imageLoader)
    {
        super(new Slider(), imageLoader);
        getNode().valueProperty().addListener((ov, oldValue, newValue) ->
        {
            // The label follows every change, including changes set by code and those made during
            // a drag.
            updateCurrentValue();
            // Changes outside a drag are reported at once; during a drag they are reported only if
            // live reporting is on.
            if (!getNode().isValueChanging() || m_callListenerDuringMouseMove)
                callListener();
        });
        getNode().valueChangingProperty().addListener((ov, was, is) ->
        {
            // Only the end of a drag counts; with live reporting on, the value listener has
            // already reported, so nothing is reported twice.
            if (!is && !m_callListenerDuringMouseMove)
                callListener();
        });
    }

    private void callListener()
    {
        if (m_justSetting || m_listener == null)
            return;
        m_listener.reactOnValueChanged(getNode().getValue());
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void setCallListenerDuringMouseMove(boolean value)
    {
        m_callListenerDuringMouseMove = value;
    }

    public double getValue()
    {
        return getNode().getValue();
    }

    public void setValue(double value)
    {
        m_justSetting = true;
        getNode().setValue(value);
        m_justSetting = false;
    }

    /**
     * Changing the range may move the value into it; this is not reported either.
     */
    public void setMin(double value)
    {
        m_justSetting = true;
        // The slider may move its value into the new range; that change reaches the value listener
        // while the flag is set.
        getNode().setMin(value);
        m_justSetting = false;
        updateCurrentValue();
    }

    public void setMax(double value)
    {
        m_justSetting = true;
        getNode().setMax(value);
        m_justSetting = false;
        updateCurrentValue();
    }

    public void setMajorTickSpacing(double value)
    {
        getNode().setMajorTickUnit(value);
        updateMinorTickCount();
    }

    public void setMinorTickSpacing(double value)
    {
        m_minorTickSpacing = value;
        updateMinorTickCount();
    }

    /**
     * JavaFX counts minor ticks between two major ticks: spacing 50/10 gives 4.
     */
    private void updateMinorTickCount()
    {
        int count = 0;
        // Example: major 25 and minor 10 give round(2.5) - 1 = 2; a minor spacing larger than the
        // major one gives round(0.2) - 1 = -1, kept at 0.
        if (m_minorTickSpacing > 0)
            count = Math.max(0, (int) Math.round(getNode().getMajorTickUnit() / m_minorTickSpacing) - 1);
        // Both spacing setters call this, so major and minor spacing may be set in either order.
        getNode().setMinorTickCount(count);
    }

    public void setSnapToTicks(boolean value)
    {
        getNode().setSnapToTicks(value);
    }

    public void setShowTickLabels(boolean value)
    {
        getNode().setShowTickLabels(value);
        // Tick marks and tick labels are switched together; they change the slider's size.
        getNode().setShowTickMarks(value);
        notifyChangeOfControlSize();
    }

    public void setOrientation(String orientation)
    {
        // Any other string, including null, gives a horizontal slider.
        getNode().setOrientation("vertical".equals(orientation) ? Orientation.VERTICAL : Orientation.HORIZONTAL);
        notifyChangeOfControlSize();
    }

    /**
     * Texts shown instead of the numbers for the values in the map (keys are Doubles); null shows
     * the numbers.
     */
    public void setValueStringConversion(Map<Number, String> conversion)
    {
        m_valueStringConversion = conversion;
        if (conversion == null)
        {
            // Without a formatter the slider shows its own number texts.
            getNode().setLabelFormatter(null);
        }
        else
        {
            getNode().setLabelFormatter(new StringConverter<Double>()
            {
                @Override
                public String toString(Double value)
                {
                    return formatValue(value);
                }

                @Override
                public Double fromString(String text)
                {
                    return null;
                }
            });
        }
        // The current value label uses the same texts, so it is refreshed too.
        updateCurrentValue();
    }

    public void setShowCurrentValue(boolean value)
    {
        // Nothing is done if the label already is (or is not) there, which also keeps a second
        // label from being added.
        if (value == (m_currentValue != null))
            return;
        if (value)
        {
            m_currentValue = new Label();
            // Unmanaged, so only positionNode places it.
            m_currentValue.setManaged(false);
            getChildren().add(m_currentValue);
            updateCurrentValue();
        }
        else
        {
            getChildren().remove(m_currentValue);
            m_currentValue = null;
        }
        notifyChangeOfControlSize();
    }

    /**
     * Text of the conversion map if it holds the value, else the number without a fraction when it
     * is whole (5.0 gives "5").
     */
    String formatValue(double value)
    {
        if (m_valueStringConversion != null && m_valueStringConversion.get(value) != null)
            return m_valueStringConversion.get(value);
        if (value == Math.rint(value))
            return String.valueOf((long) value);
        // Other values are rounded to two decimals: 1.2345 gives 1.23.
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    private void updateCurrentValue()
    {
        if (m_currentValue != null)
            m_currentValue.setText(formatValue(getNode().getValue()));
    }

    /**
     * Room for the current value: the widest of the texts for minimum, maximum and current value.
     */
    private int findCurrentValueWidth()
    {
        // A separate Text with the label's font measures the texts without touching the label.
        Text probe = new Text();
        probe.setFont(m_currentValue.getFont());
        double width = 0;
        for (double value : new double[] { getNode().getMin(), getNode().getMax(), getNode().getValue() })
        {
            probe.setText(formatValue(value));
            width = Math.max(width, probe.getLayoutBounds().getWidth());
        }
        // 4 pixels of room beyond the widest text, rounded up.
        return (int) Math.ceil(width) + 4;
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        CCDimension result = super.calculateMinimumSize();
        if (m_currentValue == null)
            return result;
        // Vertical: the label below needs the widest text as its width, and its preferred height
        // is added.
        if (getNode().getOrientation() == Orientation.VERTICAL)
            return new CCDimension(Math.max(result.width, findCurrentValueWidth()), result.height + (int) Math.ceil(m_currentValue.prefHeight(-1)));
        return new CCDimension(result.width + findCurrentValueWidth(), result.height);
    }

    @Override
    protected void positionNode(int width, int height)
    {
        if (m_currentValue == null)
        {
            super.positionNode(width, height);
            return;
        }
        if (getNode().getOrientation() == Orientation.VERTICAL)
        {
            int labelHeight = (int) Math.ceil(m_currentValue.prefHeight(-1));
            // The slider takes what the label leaves: the label's preferred height at the bottom,
            // or the measured width at the right.
            getNode().resizeRelocate(0, 0, width, height - labelHeight);
            m_currentValue.resizeRelocate(0, height - labelHeight, width, labelHeight);
        }
        else
        {
            int labelWidth = findCurrentValueWidth();
            getNode().resizeRelocate(0, 0, width - labelWidth, height);
            m_currentValue.resizeRelocate(width - labelWidth, 0, labelWidth, height);
        }
    }
}
