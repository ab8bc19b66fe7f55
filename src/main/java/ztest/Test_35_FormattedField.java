/*
 * Places three CC_FormattedField instances, each made with a null argument, in a VBox with a red
 * background, then gives each a different format after the scene is built: "bigdecimal" with
 * "dec2", "int", and "date" with "medium".
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_FormattedField;

public class Test_35_FormattedField extends Application
{
    CC_FormattedField m_ff1;
    CC_FormattedField m_ff2;
    CC_FormattedField m_ff3;
    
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
        .root( VBoxBuilder.create()
            .style( "-fx-background-color:#FF0000" )
            .children 
            (
                m_ff1 = new CC_FormattedField( null ), 
                m_ff2 = new CC_FormattedField( null ),
                m_ff3 = new CC_FormattedField( null )
            )
            .build()
        )
        .build();
        
        // Each call passes the format kind first and an optional second string, with the last
        // three arguments null for all three fields.
        m_ff1.setFormat("bigdecimal", "dec2", null, null, null );
        m_ff2.setFormat("int", null, null, null, null );
        m_ff3.setFormat("date", "medium", null, null, null );
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }
    
}
