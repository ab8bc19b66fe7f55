/*
 * Shows a long label inside an HBox in a 400 by 100 window, with wrapping switched on and the text
 * alignment set to right through inline CSS.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class Test_80_Justify extends Application {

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

	HBox h = new HBox();
	h.setSpacing(10);
	Label l = new Label("This is a label This is a label This is a label This is a label This is a label This is a label This is a label This is a label This is a label This is a label ");
	// -fx-text-alignment only places wrapped lines relative to each other, so it only has a
	// visible effect once setWrapText(true) splits the text over several lines.
	l.setStyle("-fx-text-alignment: right");
	l.setWrapText(true);
	h.getChildren().add(l);

	Scene scene = SceneBuilder.create().root(h).build();

	primaryStage.setWidth(400);
	primaryStage.setHeight(100);
	primaryStage.setScene(scene);
	primaryStage.show();
    }

}
