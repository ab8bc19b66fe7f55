/*
 * Draws a filled black four-cornered polygon in a plain pane.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;
import javafx.stage.Stage;

public class Test_55_Polygon extends Application {

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) {
		primaryStage.setTitle("Hello World!");

		final Pane pane = new Pane();
		final Scene scene = SceneBuilder.create().root(pane).build();

		Polygon poly = new Polygon();
		poly.setFill(Color.BLACK);
		// Points are flat x,y pairs, so these eight numbers give the corners (20,20), (100,20),
		// (100,50) and (20,100), and the shape closes from the last corner back to the first.
		poly.getPoints().addAll(new Double[] { 20.0, 20.0, 100.0, 20.0, 100.0, 50.0, 20.0, 100.0 });
		pane.getChildren().add(poly);

		primaryStage.setScene(scene);
		primaryStage.show();

	}

}
