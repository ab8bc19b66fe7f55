/*
 * Fills a VBox with 20 rows of 10 buttons, shrinks it to 70% of its width and 30% of its height,
 * and logs where mouse moves land. An event filter on the VBox sees every mouse event bound for it
 * or its descendants before they do. For moves it prints the scene point, the target's class and
 * the same point converted into the VBox's own unscaled coordinates.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Test_65_Scale extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    VBox m_vb;
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        m_vb = new VBox();
        // Scaling pivots on the node's center, so the box shrinks toward its middle rather than
        // toward its top-left corner.
        m_vb.setScaleX(0.7);
        m_vb.setScaleY(0.3);
        
        // A filter rather than a handler runs on the way down, so moves over the buttons are seen
        // here even before a button handles them.
        m_vb.addEventFilter(MouseEvent.ANY, new EventHandler<MouseEvent>(){
            public void handle(MouseEvent event)
            {
                if (event.getEventType() == MouseEvent.MOUSE_MOVED)
                {
                    System.out.println(event.getSceneX() + "/" + event.getSceneY());
                    Object target = event.getTarget();
                    System.out.println("Target: " + target.getClass().getSimpleName());
                    if (target instanceof Node)
                    {
                        // sceneToLocal undoes the scale: two points 7 scene pixels apart across
                        // are 10 local units apart, and 3 pixels apart vertically are also 10
                        // apart.
                        Point2D p2d = m_vb.sceneToLocal(event.getSceneX(), event.getSceneY());
                        System.out.println("S2L: " + p2d.getX() + "/" + p2d.getY());
                    }
                }
            }
            
        });
        
        Scene scene = SceneBuilder.create().root(
             m_vb
            ).build();
        
        for (int i=0; i<20; i++)
        {
            HBox hb = new HBox();
            m_vb.getChildren().add(hb);
            for (int j=0; j<10; j++)
            {
                Button b = new Button("Test");
                hb.getChildren().add(b);
            }
        }
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
