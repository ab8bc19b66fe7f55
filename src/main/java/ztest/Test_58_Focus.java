/*
 * Puts two text fields in a focus-traversable pane and logs how mouse events and focus changes on
 * the first field interact. Presses and releases on that field are printed. A release whose scene
 * point lies right of x 110 and below y 40 sends focus to the pane. A listener prints the field's
 * new focus state on each change, so that hand-off shows up as false.
 */
package ztest;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_58_Focus extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    TextField m_tf1 = new TextField();
    
    TextField m_tf2 = new TextField();
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        final Pane p = new Pane();
        p.setFocusTraversable(true);
        
        final Scene scene = SceneBuilder.create().root(p).build();
        
        p.getChildren().add(m_tf1);
        p.getChildren().add(m_tf2);
        
        m_tf1.resizeRelocate(10, 10, 100, 30);
        m_tf2.resizeRelocate(10, 40, 100, 30);
        
        // Registering for MouseEvent.ANY delivers every mouse event type to one handler, so each
        // branch tests the type itself.
        m_tf1.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>()
        {
            public void handle (MouseEvent e)
            {
                if (e.getEventType() == MouseEvent.MOUSE_PRESSED)
                    System.out.println("PRESSED");
                if (e.getEventType() == MouseEvent.MOUSE_RELEASED)
                {
                    System.out.println("RELEASED");
                    // A release belongs to the node where the press happened, so pressing in the
                    // field and releasing at, say, (150,60) lands here and moves focus away.
                    if (e.getSceneX() > 110 && e.getSceneY() > 40)
                    {
                        p.requestFocus();
                    }
                }
            }
        });
        
        m_tf1.focusedProperty().addListener(new ChangeListener<Boolean>
        (){
			public void changed(ObservableValue<? extends Boolean> observable,
					Boolean oldValue, Boolean newValue)
			{
                System.out.println(newValue);
				
			}
        });
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
