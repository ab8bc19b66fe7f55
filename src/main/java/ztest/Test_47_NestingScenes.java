/*
 * Nests a second pane, which also has a Scene built around it, inside the root pane and gives it
 * its own stylesheet. One button is placed in each pane so the styled and unstyled buttons can be
 * compared. The inner pane's min, preferred and actual size are all 200 by 200, placed at 20/20.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_47_NestingScenes extends Application {

    Pane m_pane;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        // create scene and pane
        Scene scene = SceneBuilder.create().root(m_pane = new Pane()).build();
        m_pane.setStyle("-fx-background-color: #ff0000");

        // create pane in red pane
        Pane subPane = new Pane();
        Scene subScene = new Scene(subPane);
        subPane.setStyle("-fx-background-color: #00ff00");
        m_pane.getChildren().add(subPane);
        subPane.setMinWidth(200);
        subPane.setMinHeight(200);
        subPane.setPrefWidth(200);
        subPane.setPrefHeight(200);
        subPane.resizeRelocate(20.0, 20.0, 200.0, 200.0);

        // creater a button and add to inner pane (green)
        String s = Scene.class.getResource("/org/daltenia/fxclient/resources/ccdefault.css").toExternalForm();
        // A stylesheet added to a parent applies to that parent and its descendants, so it affects
        // button b but not b1 in the outer pane.
        subPane.getStylesheets().add(s);
        Button b = new Button("Hallo");
        subPane.getChildren().add(b);
        // Coordinates are relative to the inner pane, so in the root this button sits at 20 + 20 =
        // 40 on both axes.
        b.resizeRelocate(20.0, 20.0, 100.0, 20.0);

        // create a button and add to outer pane (red)
        Button b1 = new Button("Hallo");
        m_pane.getChildren().add(b1);
        // A y of 250 places this button below the inner pane, which ends at 20 + 200 = 220.
        b1.resizeRelocate(20.0, 250.0, 100.0, 20.0);

        primaryStage.setScene(scene);
        primaryStage.show();
        System.out.println(521);
        System.out.println(45);
    }
}
