/*
 * Shows a single color picker in a VBox, using a plain Scene constructor rather than a builder.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.ColorPicker;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Test_67_ColorPicker extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        
        VBox vb = new VBox();
        ColorPicker cp = new ColorPicker();
        
        // No width or height is given, so the scene takes its size from the VBox's preferred size.
        Scene scene = new Scene(vb);
        vb.getChildren().add(cp);
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
