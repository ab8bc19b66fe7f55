/*
 * Shows a VBox of three labels and logs mouse events on the first label and on the box, plus
 * scroll events on the box, to watch how events travel. The label's handler consumes each event it
 * receives, so its mouse events do not bubble on to the box handler. Events on the other two
 * labels or on the box itself reach the box handler unconsumed.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

public class Test_24_MouseEvents extends Application
{
    VBox m_box;
    Label m_label;
    
    /**
     * Main method of JavaFx main application
     * @param args
     */
    public static void main(String[] args) 
    {
        launch(args);
    }
    
    /**
     * Method that builds the scene of JavaFx main application
     * @param primaryStage
     */
    @Override
    public void start(Stage primaryStage) 
    {
        primaryStage.setTitle("Hello World!");
        
        Scene scene = SceneBuilder.create()
        .root ( m_box = VBoxBuilder.create()
            .children
            (
                m_label = new Label( "Hallo" ),
                new Label( "1" ),
                new Label( "2" )
            )
            .build()
        )
        .build();
        
        // MouseEvent.ANY delivers every mouse event type. The two checks print an extra line for
        // enter and exit, and each event then prints type, click count and button; a single
        // primary click gives lines such as MOUSE_PRESSED / 1 / PRIMARY.
        m_label.addEventHandler
        ( MouseEvent.ANY
        , new EventHandler<MouseEvent>() 
            {
                @Override
                public void handle(MouseEvent event) 
                {
                    if ( event.getEventType() == MouseEvent.MOUSE_ENTERED ) System.out.println( "LABEL: entered" );
                    if ( event.getEventType() == MouseEvent.MOUSE_EXITED ) System.out.println( "LABEL: exited" );
                    System.out.println( "LABEL: " + event.getEventType() + " / " + event.getClickCount() + " / " + event.getButton() );
                    // Consuming ends dispatch here, so the bubbling phase never reaches the
                    // handler on the parent box.
                    event.consume();
                }
            }
        );

        // This handler does not consume, so it logs events aimed at the box and those bubbling up
        // from the two plain labels.
        m_box.addEventHandler
        ( MouseEvent.ANY
        , new EventHandler<MouseEvent>() 
            {
                @Override
                public void handle(MouseEvent event) 
                {
                    if ( event.getEventType() == MouseEvent.MOUSE_ENTERED ) System.out.println( "BOX: entered" );
                    if ( event.getEventType() == MouseEvent.MOUSE_EXITED ) System.out.println( "BOX: exited" );
                    System.out.println( "BOX: " + event.getEventType() + " / " + event.getClickCount() + " / " + event.getButton() );
                }
            }
        );
        
        // Scroll events are a separate event type from MouseEvent, so they need their own handler.
        // The label has none, so scrolling over it also bubbles up to this one.
        m_box.addEventHandler
        ( ScrollEvent.ANY
        , new EventHandler<ScrollEvent>() 
            {
                @Override
                public void handle(ScrollEvent event) 
                {
                    System.out.println( "BOX: " + event.getEventType() + "/" + event.getDeltaX() + "/" + event.getDeltaY() );
                }
            }
        );
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }

}
