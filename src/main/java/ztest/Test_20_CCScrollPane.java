/*
 * Builds a vertical stack of a top button, a CC_ScrollPane made with a null argument, a standard
 * ScrollPane with a transparent background around an empty button, a bottom button and a blue
 * block, so the two scroll panes can be compared in one layout. outputNode prints a node tree
 * indented by depth.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.ScrollPaneBuilder;
import javafx.scene.layout.PaneBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;

public class Test_20_CCScrollPane extends Application
{
    CC_ScrollPane m_scrollPane;
    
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
            
                m_scrollPane = new CC_ScrollPane( null ),
                ScrollPaneBuilder.create()
                    .minWidth( 200 )
                    .minHeight( 200 )
                    .style( "-fx-background-color:transparent" )
                    .content( new Button() )
                    .build(),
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
        
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }
    
    
    
    /**
     * Prints the node and all its descendants depth first, one line each: two spaces per level,
     * then the level and the class name. For example, a VBox root prints "0 /
     * javafx.scene.layout.VBox" and each of its children prints at level 1 with two leading
     * spaces.
     */
    private static void outputNode ( Node node, int level )
    {
        for ( int i = 0; i < level; i++ ) 
        {
            System.out.print( "  ");
        }
        System.out.println ( level + " / " + node.getClass().getName() );
        if( node instanceof Parent )
        {
            // Recurses only into Parent nodes, through getChildrenUnmodifiable, which for a
            // control also lists the nodes its skin created; recursion depth equals tree depth.
            for ( Node cn : ((Parent) node).getChildrenUnmodifiable() ) { outputNode ( cn, level + 1 ); }
        }
    }
}
