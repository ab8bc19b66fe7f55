/*
 * Builds the same vertical stack with a plain ScrollPane whose size and content are set after the
 * scene is built. The content is a 500x500 red pane inside a viewport of at least 200x200, so
 * scroll bars are needed to reach the rest.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.PaneBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

public class Test_20_ScrollPane extends Application
{
    ScrollPane m_scrollPane;
    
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
            (
                ButtonBuilder.create()
                    .text( "Top Button" )
                .build(),
                
                m_scrollPane = new ScrollPane(),
                ButtonBuilder.create()
                    .text( "Bottom Button" )
                .build(),
                PaneBuilder.create()
                    .minHeight ( 100 )
                    .minWidth ( 200 )
                    .style ( "-fx-background-color:blue" )
                    .build()
            )
            .build()
        )
        .build();
        
        // Size and content are set after construction; the pane is already in the scene graph and
        // is laid out again on the next pulse.
        m_scrollPane.setMinSize( 200 ,200 );
        // The content's 500-pixel minimum is larger than the viewport; at the 200x200 minimum,
        // each bar has about 300 pixels to scroll.
        m_scrollPane.setContent
        ( PaneBuilder.create()
            .minHeight ( 500 )
            .minWidth ( 500 )
            .style ( "-fx-background-color:red" )
            .build()
        );
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }

}
