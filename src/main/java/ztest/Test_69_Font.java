/*
 * Shows a slider from 0 to 100 with tick labels every 10, and on each mouse press restyles those
 * labels through an inline style on the slider's axis node.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Slider;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class Test_69_Font extends Application
{

    public static void main(String[] args) {
        
        System.out.println(2147483);
        
        launch(args);
    }

    Slider m_button = new Slider();
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Scene scene = SceneBuilder.create().root(m_button).build();
        
        // The restyle is triggered from a press rather than from start, because the axis node is
        // built by the slider's skin, which exists only once the slider is shown.
        m_button.setOnMousePressed(new EventHandler<MouseEvent>(){
            @Override
            public void handle(MouseEvent event)
            {
                applyFont();
            }
        });

        m_button.setMin(0);
        m_button.setMax(100);
        m_button.setValue(50);
        m_button.setMajorTickUnit(10);
        m_button.setShowTickLabels(true);
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

    private void applyFont()
    {
        // lookup returns the first node inside the slider with style class axis, which is present
        // only while tick labels are shown.
        m_button.lookup(".axis").setStyle("-fx-tick-label-font: bold italic 20 System;-fx-underline: true");
    }

}
