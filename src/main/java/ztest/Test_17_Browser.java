/*
 * Opens a window filled by a WebView whose engine loads a local HTML file.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

public class Test_17_Browser extends Application
{
    WebView m_webView;
    WebEngine m_webEngine;
    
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
        
        
        m_webView = new WebView();
        m_webEngine = m_webView.getEngine();
        
        // The relative path is resolved against the process's working directory, so the page is
        // found only when the program starts from the project root; toURI turns it into a file:
        // URI string, the form WebEngine.load accepts.
        m_webEngine.load( new java.io.File("src/main/java/ztest/Test_17.html").toURI().toString() );
        
        Scene scene = SceneBuilder.create().root ( m_webView ).build();
        
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }

}
