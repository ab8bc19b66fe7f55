/*
 * Prints every mouse event that reaches the root pane, naming its type and the classes of its
 * source and target, over a text field and a CC_Field placed in the pane.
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

import org.daltenia.fxclient.cccontrols.impl.CC_Field;

public class Test_42_Events extends Application {

    Pane m_pane;
    
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        
        Scene scene = SceneBuilder.create().root(m_pane = new Pane()).build();

        // print every mouse event passing the root pane
        m_pane.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                System.out.println(event.getEventType() + "/" + event.getSource().getClass().getName() + "/" + event.getTarget().getClass().getName());
            }
        });
        
        TextField tf = new TextField();
        m_pane.getChildren().add(tf);
        // The preferred size matches the bounds set next, so when the pane later sizes its
        // children to their preferred sizes the field keeps 100 by 30.
        tf.setPrefWidth(100);
        tf.setPrefHeight(30);
        tf.resizeRelocate(0.0, 0.0, 100.0, 30.0);
        
        CC_Field ccf = new CC_Field(null);
        m_pane.getChildren().add(ccf);
        ccf.setBounds(0, 50, 200, 40);
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
