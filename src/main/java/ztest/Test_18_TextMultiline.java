/*
 * Shows one label to test how multi-line text is cut: the text holds an explicit line break, the
 * preferred width is 100 pixels, and WORD_ELLIPSIS makes text that does not fit end at a word
 * boundary with an ellipsis.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.GroupBuilder;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.LabelBuilder;
import javafx.scene.control.OverrunStyle;
import javafx.stage.Stage;

public class Test_18_TextMultiline extends Application
{
    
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
        
        // A Group sizes its children to their preferred size and does not stretch them, so the
        // label stays 100 pixels wide whatever the window size.
        Scene scene = SceneBuilder.create()
        .root ( GroupBuilder.create()
            .children
            ( LabelBuilder.create()
                .text ( "Hallo\nHallo sajdg asjhgd asgdf ashgdf hsagdfashgd OOO" )
                .textOverrun ( OverrunStyle.WORD_ELLIPSIS )
                .prefWidth( 100 )
                .build()
            )
            .build()
        )
        .build();
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }

}
