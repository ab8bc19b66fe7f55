/*
 * Shows a tab pane with two tabs that cannot be closed: the first holds a 300 by 300 button and
 * the second is empty. The pane is then passed to CCFxUtil.dumpNode. The dump runs after show, so
 * the pane is already part of a displayed window when it is inspected.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.Tab;
import javafx.scene.control.TabBuilder;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPaneBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.controls.CCFxUtil;

public class Test_07_TabPane extends Application {
	
    public static void main(String[] args) {
        launch(args);
    }
    TabPane m_tp;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        
        Scene scene = SceneBuilder.create()
        		.root(
        				m_tp = TabPaneBuilder.create()
        				.tabs(
        							TabBuilder.create().closable(false).text("First Tab").content(
        									ButtonBuilder.create().text("Button in First Tab").prefWidth(300).prefHeight(300).build()
        								).build(),
        							TabBuilder.create().closable(false).text("Second Tab").build())
        				.build()
        		)
        		.build();
        
       
        primaryStage.setScene(scene);
        primaryStage.show();
        
        CCFxUtil.dumpNode(m_tp);
    }
}
