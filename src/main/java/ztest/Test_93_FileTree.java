/*
 * Shows a CC_FileTree in a 1000 by 800 window, pinned by the pane's layoutChildren to 600 by 600
 * at the origin. The listener given to the tree prints the absolute path of each selected
 * directory five times.
 */
package ztest;

import java.io.File;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.filechooser.CC_FileTree;

public class Test_93_FileTree extends Application {
    CC_FileTree m_fileTree;
    
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * layoutChildren dereferences m_fileTree, so it depends on start assigning the tree before the
     * stage is shown and laid out.
     */
    Pane   m_pane = new Pane(){
        @Override
        protected void layoutChildren()
        {
            m_fileTree.setBounds(0,0,600,600);
        }
    };
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        Scene scene = new Scene(m_pane);
        
        m_fileTree = new CC_FileTree(null, new CC_FileTree.IListener(){
            @Override
            public void reactOnDirectorySelection(File dir) {
                System.out.println(dir.getAbsolutePath());
                System.out.println(dir.getAbsolutePath());
                System.out.println(dir.getAbsolutePath());
                System.out.println(dir.getAbsolutePath());
                System.out.println(dir.getAbsolutePath());
            }
            
        });
        m_pane.getChildren().add(m_fileTree);

        primaryStage.setScene(scene);
        primaryStage.setHeight(800); primaryStage.setWidth(1000);
        primaryStage.show();
    }
}
