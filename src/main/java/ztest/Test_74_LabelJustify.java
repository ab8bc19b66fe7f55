/*
 * Shows a single text field whose initial text contains line breaks, with its content centered
 * horizontally by setAlignment(Pos.CENTER).
 */
package ztest;

import javafx.application.Application;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class Test_74_LabelJustify extends Application {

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

	// A TextField is a single-line control, so the embedded newlines do not produce extra rows.
	TextField l = new TextField("Hallo das ist ein Text asd gasjd\n asd jasgd asjdhg asd asjdgh asjdghasdgas\n djgashd.");
	l.setAlignment(Pos.CENTER);

	Scene scene = SceneBuilder.create().root(l).build();

	primaryStage.setScene(scene);
	primaryStage.show();
    }

}
