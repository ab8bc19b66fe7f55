/*
 * Shows a text field above a button that toggles m_blocked. An event filter on the field consumes
 * every key event while blocked, so typing has no effect, and a handler prints each key event that
 * gets through. toggle also prints the button's layout position and its screen position from
 * CCFxUtil before flipping the flag.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.controls.CCFxUtil;

public class Test_27_BlockKeys extends Application
{
    
    /**
     * Both fields are assigned inside the builder chain, so they are set when start and toggle use
     * them.
     */
    TextField m_tf;
    Button m_b;
    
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
        .root ( VBoxBuilder.create()
            .children 
            ( m_tf = TextFieldBuilder.create()
                .prefWidth( 200 )
                .build()
            ,
                HBoxBuilder.create()
                    .padding( new Insets ( 10, 10, 10, 10 )) 
                    .children
                    (
                        m_b = ButtonBuilder.create()
                            .text ( "Block / Unblock" )
                            .onAction ( new EventHandler<ActionEvent>() 
                                {
                                    @Override
                                    public void handle(ActionEvent event) 
                                    {
                                        toggle();
                                    }
                                }
                            )
                            .build()
                    )
                .build()
            )
            .build()
        )
        .build();
        
        // Filters run in the capturing phase, before handlers on the same node, including the
        // field's own key processing. Consuming here keeps the character out of the text and also
        // stops the printing handler below.
        m_tf.addEventFilter
        ( KeyEvent.ANY
        , new EventHandler<KeyEvent>() 
            {
                @Override
                public void handle(KeyEvent event) 
                {
                    // The flag is read on every event, so a toggle takes effect on the next key
                    // event.
                    if ( m_blocked ) event.consume();
                }
            }
        );
        
        m_tf.addEventHandler ( KeyEvent.ANY, new EventHandler<KeyEvent>()
            {
                @Override
                public void handle(KeyEvent event) 
                {
                    // KeyEvent.ANY covers pressed, released and typed events. Only KEY_TYPED
                    // carries a real character; for the others getCharacter returns
                    // KeyEvent.CHAR_UNDEFINED.
                    System.out.println( "Key pressed! " + event.getCharacter() );
                }
            }
        );
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }
    
    /**
     * An instance field with an initializer is set before start runs, so the field starts
     * unblocked even though it is declared below start.
     */
    boolean m_blocked = false;
    
    /**
     * Layout coordinates are relative to the HBox; with its padding of 10 on each side, the button
     * prints as 10.0/10.0. The second line gives the screen position from the helper.
     */
    private void toggle()
    {
        System.out.println( m_b.getLayoutX() + "/" + m_b.getLayoutY() );
        Point2D p = CCFxUtil.getScreenPosition( m_b );
        System.out.println ( p.getX() + "/" + p.getY() );
        
        
        // Flipping the flag changes what the key filter does on the next key event.
        m_blocked = !m_blocked;
        if ( m_blocked )
        {
            
        }
    }

}
