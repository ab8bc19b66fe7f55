/*
 * Shows a wrapping text area with font size 20 and top-center alignment, and prints Hello for
 * mouse click events that reach it.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

public class Test_71_Textarea extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Gets every mouse event type and acts only on clicks, calling the outer class's hello.
     */
    class MyMouseEventHandler implements EventHandler<MouseEvent>
    {

        @Override
        public void handle(MouseEvent event)
        {
            if (event.getEventType() == MouseEvent.MOUSE_CLICKED)
                hello();
            
        }
        
    }
    
    TextArea m_textArea = new TextArea();
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Scene scene = SceneBuilder.create().root(
                m_textArea
            ).build();
        
        m_textArea.setText("dsjfgsdjf djsfhg dsjf dsjf dsfj hdsgfj dsgf jdsgf jsdf dshf dsfds");
        // Wrapping breaks the long single line to the area's width instead of scrolling it
        // sideways.
        m_textArea.setWrapText(true);
        m_textArea.setStyle("-fx-alignment: top-center; -fx-font-size: 20");
        // The handler is registered for MouseEvent.ANY, so the type check inside it is what limits
        // the output to clicks.
        m_textArea.addEventHandler(MouseEvent.ANY, new MyMouseEventHandler());
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }
    
    private void hello()
    {
        System.out.println("Hello");
    }

}
