/*
 * Builds a window with a root pane that stacks three buttons vertically at their preferred sizes,
 * and prints each child's preferred width and height at several points. start creates the pane and
 * buttons, then prints after adding, after setScene and after show. MyPane.layoutChildren prints
 * again whenever a layout pass runs, so the output lets the values the buttons report at each
 * stage be compared.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_39_PrefWidth extends Application {

    MyPane m_pane;

    public static void main(String[] args) {
        launch(args);
    }

    class MyPane extends Pane {

        /**
         * Each child is placed at x 0 directly below the previous one and sized to its own
         * preferred size; -1 means no given width or height constrains the result. If each button
         * reports height 25, they land at y 0, 25 and 50.
         */
        protected void layoutChildren() {
            
            // put all children into a vertical stack
            double y = 0.0;
            sysoutNodePrefSizes("----- doing the layout");
            for (Node n : getChildren()) {
                double w = n.prefWidth(-1);
                double h = n.prefHeight(-1);
                n.resizeRelocate(0.0, y, w, h);
                y += h;
            }
        }
    }
    
    @Override
    public void start(Stage primaryStage) {

        // instantiate scene and root pane
        Scene scene = SceneBuilder.create()
                .root(m_pane = new MyPane())
                .build();
        
        // create buttons and add to pane
        for (int i=0; i<3; i++) {
            Button b = new Button("Hello " + i);
            m_pane.getChildren().add(b);
        }
        sysoutNodePrefSizes("------ having created and added the buttons");
        
        // assign scene to stage
        primaryStage.setScene(scene);
        sysoutNodePrefSizes("------ having assigned the scene");
        
        // show stage
        primaryStage.show();
        sysoutNodePrefSizes("------ having called stage.show");
    }
    
    private void sysoutNodePrefSizes(String title) {
        System.out.println(title);
        for (Node n : m_pane.getChildren()) {
            System.out.println(n.prefWidth(-1) + "/" + n.prefHeight(-1));
        }
    }
    
}
