/*
 * Shows a default Slider, which runs from 0 to 100, with tick labels switched on and colored black
 * through inline CSS rather than through setter methods.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Slider;
import javafx.stage.Stage;

public class Test_81_Slider extends Application {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
	primaryStage.setTitle("Hello World!");

	Slider s = new Slider();

	s.setStyle("-fx-show-tick-labels: true;-fx-tick-label-fill: #000000;");
	Scene scene = SceneBuilder.create().root(s).build();

	primaryStage.setScene(scene);
	primaryStage.show();
    }

}
