/*
 * Records the values that CC_Slider passes to its listener in m_values and checks which changes
 * count as user input. The value 50 set from outside is never reported. An arrow key is reported
 * at once. A drag, marked by the JavaFX valueChanging flag, is reported once at its end unless
 * setCallListenerDuringMouseMove asks for every intermediate value.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_SliderTest
{
    List<Double> m_values = new ArrayList<Double>();

    /** Slider as SLIDERElement sets it up: range 0..100, value 50 from the server. */
    private CC_Slider createSlider()
    {
        CC_Slider slider = new CC_Slider(null);
        slider.setListener(value -> m_values.add(value));
        slider.setMin(0);
        slider.setMax(100);
        // No test expects 50 in m_values, so setting the value through the wrapper must not
        // notify.
        slider.setValue(50);
        return slider;
    }

    @Test
    public void keyChangeIsReportedButValueFromOutsideIsNot() throws Exception
    {
        FX.run(() ->
        {
            CC_Slider slider = createSlider();
            Stage stage = new Stage();
            // The slider is shown in a stage so the JavaFX slider gets its skin, which handles the
            // arrow key.
            stage.setScene(new Scene(new Pane(slider), 300, 100));
            stage.show();
            // The expected 60 is 50 plus one step of 10.
            slider.getNode().fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.RIGHT, false, false, false, false));
            stage.hide();
        });
        assertEquals(List.of(60.0), m_values);
    }

    @Test
    public void dragIsReportedAtItsEndOnly() throws Exception
    {
        FX.run(() ->
        {
            CC_Slider slider = createSlider();
            // valueChanging true is how JavaFX marks an ongoing drag; the values set meanwhile are
            // held back.
            slider.getNode().setValueChanging(true);
            slider.getNode().setValue(30);
            slider.getNode().setValue(40);
            // Ending the drag reports only the last value, 40; the 30 on the way is never
            // reported.
            slider.getNode().setValueChanging(false);
        });
        assertEquals(List.of(40.0), m_values);
    }

    @Test
    public void dragIsReportedWhileMovingIfRequested() throws Exception
    {
        FX.run(() ->
        {
            CC_Slider slider = createSlider();
            // With this set, each value during the drag is reported, 30 and then 40, and the end
            // of the drag adds no extra report.
            slider.setCallListenerDuringMouseMove(true);
            slider.getNode().setValueChanging(true);
            slider.getNode().setValue(30);
            slider.getNode().setValue(40);
            slider.getNode().setValueChanging(false);
        });
        assertEquals(List.of(30.0, 40.0), m_values);
    }
}
