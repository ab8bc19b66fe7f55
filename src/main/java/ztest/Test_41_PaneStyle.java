/*
 * Opens a window whose root is an empty pane styled entirely through one inline CSS string, giving
 * it a rounded background, a rounded border and padding.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.layout.PaneBuilder;
import javafx.stage.Stage;

public class Test_41_PaneStyle extends Application {

    Pane m_pane;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        // With no children, the pane's preferred size comes from its insets alone: 3 of border
        // plus 20 of padding on each side.
        Scene scene = SceneBuilder.create().root(m_pane = PaneBuilder.create().style(""
            + "-fx-background-color: #FF0000;"
            + "-fx-background-radius: 20;"
            + "-fx-border-color: #808080;"
            + "-fx-border-radius: 20;"
            + "-fx-border-width: 3;"
            + "-fx-padding:20"
        ).build()).build();
        

        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
