package ztest;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Test_77_PasswordField extends Application {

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
	PasswordField pf = new PasswordField();
	TextField tf = new TextField();
	vb.getChildren().add(pf);
	vb.getChildren().add(tf);

	vb.setStyle("-fx-background-color: #c0c0c0");

	// 10 pixels of padding on all four sides.
	vb.setPadding(new Insets(10));

	Scene scene = SceneBuilder.create().root(vb).build();

	// STYLE-SHEET (CSS) FOR THE SCENE; THE PASSWORD
	// FIELD USES A STYLE CLASS DECLARED IN THAT FILE
	String s = getClass().getResource("/ztest/style1.css").toExternalForm();
	scene.getStylesheets().add(s);
	pf.getStyleClass().add("specialpasswordfield");

	// NOT TO SHOW THE STANDARD BACKGROUND
	tf.setStyle("-fx-background-color: transparent");

	primaryStage.setScene(scene);
	primaryStage.show();
    }

}
