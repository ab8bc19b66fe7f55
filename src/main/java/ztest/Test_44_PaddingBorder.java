/*
 * Places a button in a root pane that has a CSS border and padding, and prints the pane's size,
 * insets and padding each time the button is clicked.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_44_PaddingBorder extends Application {

    Pane m_root;
    Button m_button;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Scene scene = SceneBuilder.create().root(m_root = new Pane()).build();
        m_button = new Button("Text");
        m_root.getChildren().add(m_button);
        m_root.setStyle("-fx-border-width:10; -fx-border-color: #00FF00; -fx-padding: 20;");
        // A pane does not offset its children by its insets, so at 0/0 the button sits over the
        // 10-wide border and the 20 of padding.
        m_button.resizeRelocate(0, 0, 100, 50);

        primaryStage.setScene(scene);
        primaryStage.show();

        m_button.setOnMouseClicked(new EventHandler<MouseEvent>() {

            public void handle(MouseEvent T) {
                dump();
            }

        });

    }

    private void dump() {

        // The insets include the border width as well as the padding, so the left inset comes out
        // as 10 + 20 = 30 while the left padding is 20.
        System.out.println(m_root.getWidth() + "/" + m_root.getHeight());
        System.out.println(m_root.getInsets().getLeft() + "/" + m_root.getInsets().getRight());
        System.out.println(m_root.getPadding().getLeft() + "/" + m_root.getPadding().getRight());
        System.out.println(m_root.getPadding().getLeft() + "/" + m_root.getPadding().getRight());

    }

}
