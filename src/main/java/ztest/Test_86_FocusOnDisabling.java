/*
 * Shows two buttons in a focus-traversable VBox; pressing the first disables it and then asks for
 * focus on it, so a run shows where keyboard focus ends up when the focused control is disabled.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Test_86_FocusOnDisabling extends Application {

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

	VBox vb = new VBox();
	vb.setFocusTraversable(true);
	Button b1 = new Button("1");
	b1.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
	    @Override
	    public void handle(ActionEvent event) {
		// Disabling comes before requestFocus, so the focus request is made on a node that is
		// already disabled.
		b1.setDisable(true);
		b1.requestFocus();
	    }
	});
	Button b2 = new Button("2");
	vb.getChildren().add(b1);
	vb.getChildren().add(b2);

	Scene scene = SceneBuilder.create().root(vb).build();

	primaryStage.setScene(scene);
	primaryStage.show();
    }

}
