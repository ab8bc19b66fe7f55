/*
 * Places two overlapping text fields in a pane and logs the type and source of each mouse event
 * handled by the first field only.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_52_Events extends Application {

    Pane m_pane;

    class MyHandler implements EventHandler<MouseEvent> {

        @Override
        public void handle(MouseEvent e) {
            System.out.println(e.getEventType() + "  /  " + e.getSource());
        }

    }
    
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Scene scene = SceneBuilder.create().root(m_pane = new Pane()).build();
        
        MyHandler h = new MyHandler();

        TextField tf1 = new TextField();
        TextField tf2 = new TextField();
        
        tf1.addEventHandler(MouseEvent.ANY, h);
        
        // tf2 is added later, so it is drawn above tf1. Where they overlap, x 30 to 120 and y 30
        // to 50, mouse events go to tf2 and never pass tf1's handler.
        m_pane.getChildren().add(tf1);
        m_pane.getChildren().add(tf2);
        
        tf1.resizeRelocate(20,20,100,30);
        tf2.resizeRelocate(30,30,100,30);
        

        primaryStage.setScene(scene);
        primaryStage.show();
    }
}
