/*
 * Wraps a JavaFX ColorPicker as a CC control that takes and gives colors as text. setColor decodes
 * the text into the picker's value and fires an ActionEvent on the node; every change of that
 * value, from the user or from setColor, is encoded back to text and passed to the listener if one
 * is set. The reported minimum height is frozen at the first positive height calculated.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.control.ColorPicker;
import javafx.scene.paint.Color;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ColorPicker extends CC_ControlHoldingInnerControl<ColorPicker> {

    public interface IListener {

        public void reactOnColorChange(String color);
    }

    IListener m_listener;

    public CC_ColorPicker(IImageLoader imageLoader) {
        super(new ColorPicker(), imageLoader);
        init();
    }

    private void init() {
        m_usePrefWidthForMinHeightCalculation = false;

        getNode().valueProperty().addListener(new ChangeListener<Color>() {
            @Override
            public void changed(ObservableValue<? extends Color> observable,
                                Color from,
                                Color to) {
                // ChangeListener calls come only when the new Color differs from the old one, so
                // setColor with the current color reports nothing.
                if (m_listener != null) {
                    String color = FXValueManager.encodeColor(to);
                    m_listener.reactOnColorChange(color);
                }
            }
        });

    }

    public IListener getListener() {
        return m_listener;
    }

    public void setListener(IListener listener) {
        m_listener = listener;
    }

    public void setColor(String color) {
        Color c = FXValueManager.decodeColor(color);
        getNode().setValue(c);
        // The ActionEvent lets action handlers on the picker react to a value set in code as well.
        getNode().fireEvent(new ActionEvent(null, getNode()));
    }

    public String getColor() {
        Color c = getNode().getValue();
        return FXValueManager.encodeColor(c);
    }

    /**
     * -1 means no height has been calculated yet.
     */
    int m_firstCalculatedHeight = -1;

    @Override
    protected CCDimension calculateMinimumSize() {
        CCDimension result = super.calculateMinimumSize();
        // keep the height calculated first, so that the control does not grow afterwards
        if (m_firstCalculatedHeight > 0) {
            // For example, if the first height was 30 and a later calculation gives 34, 30 is
            // reported; the width still follows the base calculation.
            result = new CCDimension(result.width, m_firstCalculatedHeight);
        } else {
            m_firstCalculatedHeight = result.height;
        }
        return result;
    }

}
