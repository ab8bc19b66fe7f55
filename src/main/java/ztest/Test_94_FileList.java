/*
 * Shows a CC_FileExplorer, created with a null argument, in a 1000 by 800 window. The pane's
 * layoutChildren fixes its bounds to 800 by 600 at the origin, which relies on start assigning
 * m_fileExplorer before the stage is shown.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.filechooser.CC_FileExplorer;
import org.daltenia.fxclient.cccontrols.impl.filechooser.CC_FileList;

public class Test_94_FileList extends Application {
    CC_FileList      m_fileList;
    CC_FileExplorer  m_fileExplorer;
    
    public static void main(String[] args) {
        launch(args);
    }

    Pane   m_pane = new Pane(){
        @Override
        protected void layoutChildren()
        {
            m_fileExplorer.setBounds(0,0,800,600);
        }
    };
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        Scene scene = new Scene(m_pane);
        
        m_fileExplorer = new CC_FileExplorer(null);
        m_pane.getChildren().add(m_fileExplorer);

        primaryStage.setScene(scene);
        primaryStage.setHeight(800); primaryStage.setWidth(1000);
        primaryStage.show();
    }
}
