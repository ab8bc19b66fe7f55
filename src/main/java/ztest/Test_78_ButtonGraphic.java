/*
 * Shows one button whose graphic is an image read from the class path through FXClassLoaderReader,
 * with inline CSS placing the graphic left of the text.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;

import org.daltenia.clientfx.util.file.FXClassLoaderReader;

public class Test_78_ButtonGraphic extends Application {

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

	Button b = new Button("Hallo");
	Image i = new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/disk.png", true);
	b.setGraphic(new ImageView(i));
	// -fx-content-display: left puts the image before the label text, and -fx-alignment: left
	// moves both to the button's left edge.
	b.setStyle("-fx-content-display: left;-fx-alignment: left");

	Scene scene = SceneBuilder.create().root(b).build();

	primaryStage.setScene(scene);
	primaryStage.show();
    }

}
