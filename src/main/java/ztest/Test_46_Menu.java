/*
 * Shows a menu bar with one menu. The menu holds five items styled through inline CSS and a custom
 * menu item that embeds a button.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_46_Menu extends Application {

    Pane m_pane;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {

        primaryStage.setTitle("Hello World!");

        Scene scene = SceneBuilder.create().root(m_pane = new Pane()).build();

        MenuBar mb = new MenuBar();
        m_pane.getChildren().add(mb);
        Menu m = new Menu("Datei");
        mb.getMenus().add(m);
        for (int i = 0; i < 5; i++) {
            MenuItem s = new MenuItem("Sub " + i);
            // The inline style is set on each item separately, so all five items get the same
            // background and text colors.
            s.setStyle("-fx-background-color:#FF0000;-fx-text-fill:#FFFFFF");
            m.getItems().add(s);
        }
        // A CustomMenuItem shows an arbitrary node as its content, here a button.
        CustomMenuItem cmi = new CustomMenuItem();
        cmi.setContent(new Button("Hallo"));
        m.getItems().add(cmi);
        
        // Min and preferred sizes match the bounds given next. The pane's own layout pass sizes
        // children to their preferred size, so this keeps the bar at 100 by 30.
        mb.setMinWidth(100);
        mb.setMinHeight(30);
        mb.setPrefWidth(100);
        mb.setPrefHeight(30);
        mb.resizeRelocate(0.0, 0.0, 100, 30);

        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
