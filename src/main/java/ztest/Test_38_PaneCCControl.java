/*
 * Puts a CC_TestLayout into a plain Pane and adds one CC_Button to it. Clicking that button calls
 * addButton, which adds another CC_Button labelled with the current time. Both paths end by
 * setting the layout's bounds to 0, 0, 400, 400.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.PaneBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.layout.CC_TestLayout;

public class Test_38_PaneCCControl extends Application
{
    Pane m_pane;
    CC_TestLayout m_tl;
    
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
        .root( m_pane = PaneBuilder.create().build() )
        .build();
        
        m_tl = new CC_TestLayout();
        m_pane.getChildren().add( m_tl );
        
        // Runs once, with i 0, so there is one initial button labelled "Test 0"; raising the bound
        // adds more buttons, each with the same click handler.
        for ( int i = 0; i < 1; i++ )
        {
            CC_Button b = new CC_Button( null );
            b.getNode().setOnMouseClicked( new EventHandler<MouseEvent>() 
                {
                    @ Override 
                    public void handle(MouseEvent event) 
                    {
                        addButton();
                    }
                }
            );
            b.getNode().setText( "Test " + i );
            m_tl.addCCControl( b );
        }
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
        
        // The bounds are set after all initial controls are added and the stage is shown;
        // addButton repeats the same call after each addition.
        m_tl.setBounds( 0, 0, 400, 400 );
        
        
    }
    
    /**
     * Buttons added here get no click handler, so only the buttons made in start add further
     * buttons.
     */
    private void addButton()
    {
        CC_Button b = new CC_Button( null );
        // The millisecond timestamp gives each added button a distinct label unless two are
        // created in the same millisecond.
        b.getNode().setText( "Test " + System.currentTimeMillis() );
        m_tl.addCCControl( b );
        
        m_tl.setBounds( 0, 0, 400, 400 );
    }
    

}
