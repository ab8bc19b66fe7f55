/*
 * Draws a one-unit black horizontal line across a 200×200 window to check how a stroke lines up
 * with the pixel grid.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeType;
import javafx.stage.Stage;

public class Test_68_LineStroke extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Pane p = new Pane();
        Scene scene = SceneBuilder.create().root(p).build();
        
        // A centered stroke one unit wide reaches half a unit on each side, so at y 99.5 it covers
        // exactly 99 to 100 and fills one pixel row instead of blurring over two.
        Line l = new Line(0,99.5,200,99.5);
        l.setStroke(Color.BLACK);
        l.setStrokeWidth(1);
        // BUTT caps end the stroke exactly at x 0 and x 200 without reaching past the endpoints.
        l.setStrokeLineCap(StrokeLineCap.BUTT);
        l.setStrokeType(StrokeType.CENTERED);
        p.getChildren().add(l);
        
        primaryStage.setScene(scene);
        primaryStage.setWidth(200);
        primaryStage.setHeight(200);
        primaryStage.show();

    }

}
