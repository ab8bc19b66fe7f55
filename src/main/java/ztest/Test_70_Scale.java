/*
 * Puts a button in a CCScalePane and switches the pane's scale between 1 and 1.5 on each click.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.stage.Stage;

import org.daltenia.fxclient.controls.CCScalePane;

public class Test_70_Scale extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    CCScalePane m_scalePane;
    Button m_button;
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        
        m_scalePane = new CCScalePane();
        final Scene scene = SceneBuilder.create().root(
                m_scalePane
            ).build();
        
        
        m_button = new Button("Hello Again");
        m_scalePane.getChildren().add(m_button);
        // The start scale is 2 while m_scale starts at 1.5, so successive clicks give 1, then 1.5,
        // then 1, and the value 2 never comes back.
        m_scalePane.applyScale(2);
        
        m_button.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>(){
           public void handle(ActionEvent e)
            {
                // Any value other than 1 leads to 1, which is why the first click after the start
                // scale of 2 goes to 1.
                if (m_scale == 1)
                    m_scale = 1.5;
                else
                    m_scale = 1;
                m_scalePane.applyScale(m_scale);
                m_scalePane.requestLayout();
            }
        });
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

    /**
     * Holds the last value given by the click handler; it is read and rewritten only there.
     */
    double m_scale = 1.5;
}
