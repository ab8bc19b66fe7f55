/*
 * Shows a JavaFX grid of five rows. Each row has a button that spins the whole grid once and a
 * red-text field, plus either a radio button and a check box (even rows) or a text field spanning
 * two columns (odd rows).
 */
package ztest;

import javafx.animation.RotateTransition;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Test_01 extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello DOSE!");
        GridPane pane = new GridPane();

        for (int i = 0; i < 5; i++) {
            Button btn = new Button();
            btn.setText("Say 'Hello World'");
            btn.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    // Each button rotates the whole pane rather than itself; the anonymous handler
                    // can use the local pane because the variable is effectively final.
                    rotate(pane);
                }
            });
            pane.add(btn, 0, i);

            TextField tf = new TextField();
            tf.setText("Test " + i);
            tf.setStyle("-fx-text-color: #FF0000");
            pane.add(tf, 1, i);

            // Rows 0, 2 and 4 fill columns 2 and 3 separately; rows 1 and 3 place one field
            // spanning columns 2 to 3.
            if (i % 2 == 0) {
                RadioButton rb = new RadioButton();
                pane.add(rb, 2, i);

                CheckBox cb = new CheckBox();
                pane.add(cb, 3, i);

            } else {
                TextField ttf = new TextField();
                pane.add(ttf, 2, i, 2, 1);
            }
        }

        primaryStage.setScene(new Scene(pane));
        primaryStage.show();
    }

    private void rotate(Node n) {
        // Each call builds a new one-second transition from 0 to 360 degrees, leaving the node at
        // its starting angle when done.
        RotateTransition rt = new RotateTransition(Duration.millis(1000));
        rt.setFromAngle(0);
        rt.setToAngle(360);
        rt.setNode(n);
        rt.play();
    }

}
