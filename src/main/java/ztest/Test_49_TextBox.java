/*
 * Shows a label with fixed 100 by 100 bounds and wrapping turned on, so its long first line breaks
 * across several lines along with the explicit line breaks.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_49_TextBox extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Pane pane = new Pane();
        Scene scene = SceneBuilder.create().root(pane).build();

        Label l = new Label("This dsgsdf dshf dsjfh sdf sdf hgsdf jsdf hsdgf khsd\nis\na\ntext.");
        pane.getChildren().add(l);
        
        // Min and preferred sizes equal the bounds given below. The pane's layout therefore keeps
        // the label at 100 by 100, which keeps the wrapping width fixed.
        l.setMinWidth(100);
        l.setMinHeight(100);
        
        l.setPrefWidth(100);
        l.setPrefHeight(100);
        
        l.setWrapText(true);
        
        l.resizeRelocate(20, 20, 100, 100);
        
        primaryStage.setScene(scene);
        primaryStage.show();
    }
}
