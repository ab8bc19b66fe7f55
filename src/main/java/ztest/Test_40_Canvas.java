/*
 * Shows how a plain pane stacks overlapping children. Two canvases painted with filled squares and
 * two buttons are added in order and given fixed positions in layoutChildren. Children added later
 * are drawn on top, so each button covers the upper part of the canvas added just before it, and
 * the second pair overlaps the first.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class Test_40_Canvas extends Application {

    class MyPane extends Pane {

        Canvas m_canvas1 = new Canvas();

        Button m_button2 = new Button();

        Canvas m_canvas3 = new Canvas();

        Button m_button4 = new Button();

        public MyPane() {

            // add controls
            getChildren().add(m_canvas1);
            getChildren().add(m_button2);
            getChildren().add(m_canvas3);
            getChildren().add(m_button4);

            // fill controls with content
            m_canvas1.setWidth(100);
            m_canvas1.setHeight(100);
            m_canvas1.getGraphicsContext2D().setFill(Color.GREEN);
            // The fill runs from 8 to 8 + 92 = 100, so it reaches the right and bottom edges of
            // the 100 by 100 canvas.
            m_canvas1.getGraphicsContext2D().fillRect(8, 8, 92, 92);
            m_button2.setText("(2) Button");
            m_canvas3.setWidth(100);
            m_canvas3.setHeight(100);
            m_canvas3.getGraphicsContext2D().setFill(Color.BLUE);
            m_canvas3.getGraphicsContext2D().fillRect(8, 8, 92, 92);
            m_button4.setText("(4) Button");
        }

        @Override
        protected void layoutChildren() {

            // put one control above the other
            m_canvas1.resizeRelocate(0.0, 0.0, 100.0, 100.0);
            m_button2.resizeRelocate(0.0, 0.0, 100.0, 30.0);
            m_canvas3.resizeRelocate(90.0, 90.0, 100.0, 100.0);
            m_button4.resizeRelocate(90.0, 90.0, 100.0, 30.0);
        }

    }

    MyPane m_pane;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        // instantiate root pane
        Scene scene = SceneBuilder.create().root(m_pane = new MyPane()).build();

        // assign scene
        primaryStage.setScene(scene);

        // show
        primaryStage.show();

    }

}
