/*
 * Toggles a label between bold and normal weight with a button, using an inline style on the
 * label.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Test_62_FontStyle extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    boolean m_bold = false;
    
    VBox m_vb = new VBox();
    
    Label m_la = new Label("Some text to be styled.");
    
    Button m_bu = new Button("Change");
    
    @Override
    public void start(Stage primaryStage) {
        
        Scene scene = SceneBuilder.create().root(m_vb).build();
      
        m_vb.getChildren().add(m_la);
        m_vb.getChildren().add(m_bu);
        
        
        m_bu.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>()
        {
            public void handle (ActionEvent e)
            {
                // The flag flips before the check, so the first click (false to true) applies bold
                // and the second click removes it.
                m_bold = !m_bold;
                // A null inline style drops the bold rule, so the label falls back to its default
                // font weight.
                if (m_bold)
                    m_la.setStyle("-fx-font-weight: bold");
                else
                    m_la.setStyle(null);
            }
        });
        
        primaryStage.setScene(scene);
        primaryStage.show();
    }
   
}
