/*
 * Shows a button distorted by a perspective effect in a 300×300 window.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_57_Mirror extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Pane  p = new Pane();
        Scene scene = SceneBuilder.create().root(p).build();
        
        Button b1 = new Button("AAAAA");
        p.getChildren().add(b1);
        
        // The minimum size keeps the button at least 100×50, the area the effect's corners below
        // are laid out against.
        b1.setMinHeight(50);
        b1.setMinWidth(100);
        
        PerspectiveTransform pt;
        // Corners run upper-left, upper-right, lower-right, lower-left: (0,0), (100,10), (100,40)
        // and (20,50), so the right edge is pinched to 30 units high and the bottom-left corner is
        // pulled in by 20.
        b1.setEffect(pt
                = new PerspectiveTransform
                (
                         0,  0,
                       100, 10,
                       100, 40,
                        20, 50
                ));
        
        b1.resizeRelocate(0, 0, 100, 50);
        
        b1.resizeRelocate(0, 0, 100, 50);
        
        primaryStage.setScene(scene);
        primaryStage.setHeight(300);
        primaryStage.setWidth(300);
        primaryStage.show();

    }

}
