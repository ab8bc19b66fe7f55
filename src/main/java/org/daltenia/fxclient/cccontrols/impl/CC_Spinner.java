/*
 * Adds two unmanaged arrow buttons and an up/down key filter to a formatted number field. All
 * three call spin, which computes the new value in decimal arithmetic, clamps it to the range,
 * writes it as text and reports it as a change by the user. Typed values are range checked
 * separately in processCurrentInputSpecialRules.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.math.BigDecimal;

import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Formatted field with up/down arrows at its right edge; the arrows and the cursor keys add or
 * subtract the increment, kept within minimum and maximum, and count as a change by the user.
 */
public class CC_Spinner extends CC_FormattedField
{
    /**
     * -Double.MAX_VALUE is the most negative double; Double.MIN_VALUE would be the smallest
     * positive one.
     */
    double m_minValue = -Double.MAX_VALUE;

    double m_maxValue = Double.MAX_VALUE;

    double m_increment = 1;

    Button m_up;

    Button m_down;

    public CC_Spinner(IImageLoader imageLoader)
    {
        super(imageLoader);
        // typed text must be a number
        setFormat("double", null, null, null, null);
        m_up = createArrow("\u25B4", "cc_spinner_up", 1);
        m_down = createArrow("\u25BE", "cc_spinner_down", -1);
        // An event filter runs before the field's own key handling, so consuming the key keeps it
        // from the field.
        getNode().addEventFilter(KeyEvent.KEY_PRESSED, e ->
        {
            if (e.getCode() == KeyCode.UP || e.getCode() == KeyCode.DOWN)
            {
                e.consume();
                spin(e.getCode() == KeyCode.UP ? 1 : -1);
            }
        });
    }

    private Button createArrow(String text, String styleClass, int direction)
    {
        Button result = new Button(text);
        result.getStyleClass().add(styleClass);
        result.setStyle("-fx-padding:0;-fx-font-size:7");
        // Tab skips the arrows.
        result.setFocusTraversable(false);
        result.setManaged(false);
        result.setOnAction(e -> spin(direction));
        getChildren().add(result);
        return result;
    }

    public void setMinValue(double minValue)
    {
        m_minValue = minValue;
    }

    public void setMaxValue(double maxValue)
    {
        m_maxValue = maxValue;
    }

    public void setIncrement(double increment)
    {
        m_increment = increment;
    }

    /**
     * An empty or unreadable value counts as 0. Decimal arithmetic avoids results like
     * 0.30000000000000004.
     */
    private void spin(int direction)
    {
        if (getNode().isDisabled())
            return;
        BigDecimal value;
        try
        {
            value = new BigDecimal(getValue());
        }
        catch (Throwable t)
        {
            value = BigDecimal.ZERO;
        }
        // Example: "0.1" plus an increment of 0.2 gives exactly 0.3.
        value = value.add(BigDecimal.valueOf(m_increment).multiply(BigDecimal.valueOf(direction)));
        // Clamping compares doubles: with a minimum of 0, "0.5" minus 1 becomes 0.
        if (value.doubleValue() > m_maxValue)
            value = BigDecimal.valueOf(m_maxValue);
        if (value.doubleValue() < m_minValue)
            value = BigDecimal.valueOf(m_minValue);
        // A value clamped to a maximum of 10.0 becomes 1E+1 after stripping, which toPlainString
        // writes as "10".
        setValue(value.stripTrailingZeros().toPlainString());
        processChangeByUser(false);
    }

    /**
     * A typed number outside minimum and maximum is refused like a wrong number: the field shows its
     * message and puts back the last valid value.
     */
    @Override
    protected void processCurrentInputSpecialRules()
    {
        // A text that is not a number throws NumberFormatException, which is itself an
        // IllegalArgumentException, so both cases are refused alike.
        double value = Double.parseDouble(getValue());
        if (value < m_minValue || value > m_maxValue)
            throw new IllegalArgumentException("Out of range: " + getText());
    }

    @Override
    protected void layoutChildren()
    {
        super.layoutChildren();
        double height = getHeight();
        // The arrows share the rightmost 16 pixels: with a height of 25 the up arrow gets 12 and
        // the down arrow 13.
        m_up.resizeRelocate(getWidth() - 16, 0, 16, Math.floor(height / 2));
        m_down.resizeRelocate(getWidth() - 16, Math.floor(height / 2), 16, height - Math.floor(height / 2));
    }
}
