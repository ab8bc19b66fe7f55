/*
 * Shows a button and a label. Each button press flips m_toggle and switches the scene's cursor
 * between WAIT and DEFAULT, while the button keeps its own HAND cursor.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.LabelBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

public class Test_25_Cursor extends Application
{
    /**
     * Starts false, so the first press sets WAIT and the second sets DEFAULT again.
     */
    boolean m_toggle = false;
    /**
     * The action handler is created inside the builder chain before the scene exists; it reads
     * this field only when clicked, and by then start has assigned it.
     */
    Scene m_scene = null;
    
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
        
        m_scene = SceneBuilder.create()
        .root( VBoxBuilder.create()
            .children
            ( ButtonBuilder.create()
                .text( "Press me" )
                .cursor( Cursor.HAND )
                .onAction( new EventHandler<ActionEvent>() 
                    {
                        @Override
                        public void handle(ActionEvent event) 
                        {
                            m_toggle = !m_toggle;
                            if ( m_toggle )
                            {
                                m_scene.setCursor( Cursor.WAIT );
                            }
                            else
                            {
                                m_scene.setCursor( Cursor.DEFAULT );
                            }
                        }
                    }
                )
                .build()
            ,
                LabelBuilder.create()
                    .text ( "Hallllo" )
                .build()
            )
            
            .build()
        )
        .build();
        
        
        primaryStage.setScene( m_scene );
        primaryStage.show(); 
    }

}
