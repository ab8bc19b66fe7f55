/*
 * Shows a combo box of items that each carry an id and a display text, with the second item
 * preselected.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_45_Combo extends Application {

    Pane m_pane;

    /**
     * Pairs an id with the text the combo box shows; only the text reaches the display, through
     * toString.
     */
    class ComboItem {
        String m_id;
        String m_text;

        public ComboItem(String id, String text) {
            m_id = id;
            m_text = text;
        }

        /**
         * The combo box renders an item through its toString, so returning the text makes both the
         * list and the button show it.
         */
        public String toString() {
            return m_text;
        }
    }

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {

        primaryStage.setTitle("Hello World!");
        Scene scene = SceneBuilder.create().root(m_pane = new Pane()).build();
        ComboBox<ComboItem> cb = new ComboBox<ComboItem>();
        cb.getItems().add(new ComboItem("1", "Captain"));
        cb.getItems().add(new ComboItem("2", "Casa"));
        cb.getItems().add(new ComboItem("3", "Bammental"));
        cb.getItems().add(new ComboItem("4", "Zuzenhausen"));
        m_pane.getChildren().add(cb);
        // Index 1 is the second item added, "Casa", which appears as the initial value.
        cb.setValue(cb.getItems().get(1));
        cb.resizeRelocate(10, 10, 100, 30);

        primaryStage.setScene(scene);
        primaryStage.show();
    }

}
