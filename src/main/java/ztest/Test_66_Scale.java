/*
 * Places three buttons in a pane at scale factors 2, 1 and 3 to show how scaling relates to layout
 * position.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_66_Scale extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Pane p = new Pane();
        Scene scene = SceneBuilder.create().root(p).build();
        
        Button b = new Button("Hallo 1");
        // Scaling pivots on the button's center, so the enlarged button grows equally in every
        // direction around the spot where it is laid out, and its layout position is unchanged.
        b.setScaleX(2.0);
        b.setScaleY(2.0);
        // The Z factor has no visible effect on this flat button.
        b.setScaleZ(2.0);
        b.resizeRelocate(100, 100, 100, 100);
        p.getChildren().add(b);
        
        Button b1 = new Button("Hallo 2");
        b1.setScaleX(1);
        b1.setScaleY(1);
        b1.resizeRelocate(100, 50, 100, 100);
        p.getChildren().add(b1);

        Button b2 = new Button("Hallo 3");
        b2.setScaleX(3);
        b2.setScaleY(3);
        b2.resizeRelocate(100, 200, 100, 100);
        p.getChildren().add(b2);
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
