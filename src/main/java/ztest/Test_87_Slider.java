/*
 * Shows a slider from 0 to 1 starting at 0.5; a major tick unit of 0.25 gives labeled ticks at 0,
 * 0.25, 0.5, 0.75 and 1, and the block increment of 0.1 is the step for arrow keys.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Slider;
import javafx.stage.Stage;

public class Test_87_Slider extends Application {

	@Override
	public void start(Stage stage) {

		Slider slider = new Slider(0,1,0.5);
		slider.setShowTickMarks(true);
		slider.setShowTickLabels(true);
		slider.setMajorTickUnit(0.25f);
		slider.setBlockIncrement(0.1f);

		Scene scene = new Scene(slider, 600, 400);

		stage.setScene(scene);
		stage.setTitle("Slider Sample");
		stage.show();
	}
	public static void main(String[] args) {
		launch(args);
	}
}
