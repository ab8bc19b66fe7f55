/*
 * Shows a small JavaFX window with a name field and a button that writes a greeting into a label
 * below. start builds a vertical box of three rows, each in its own block. The button handler
 * reads m_field and m_result when clicked; both are assigned in start before the window is shown,
 * so neither is null by then.
 */
package ztest;

import javafx.animation.RotateTransition;
import javafx.animation.RotateTransitionBuilder;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Demo_FX1 extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    TextField m_field;

    Label m_result;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        // The box becomes the scene root before its children are added; children added afterwards
        // still show because they belong to the root.
        VBox vb = new VBox();
        Scene scene = new Scene(vb);

        vb.setStyle("-fx-padding: 20");
        vb.setSpacing(5);
        {
            HBox hb1 = new HBox();
            vb.getChildren().add(hb1);

            Label l = new Label("Your name:");
            hb1.getChildren().add(l);
            l.setMinWidth(100);

            m_field = new TextField();
            hb1.getChildren().add(m_field);
            m_field.setMinWidth(200);
        }
        {
            HBox hb2 = new HBox();
            vb.getChildren().add(hb2);

            // This empty pane has a minimum width of 100, matching the label in the first row, so
            // the button lines up under the text field.
            Pane p = new Pane();
            hb2.getChildren().add(p);
            p.setMinWidth(100);

            Button b = new Button("Hello!");
            hb2.getChildren().add(b);
            b.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    m_result.setText("Hello " + m_field.getText() + "!");
                }
            });
        }
        {
            HBox hb3 = new HBox();
            vb.getChildren().add(hb3);

            m_result = new Label();
            hb3.getChildren().add(m_result);
        }

        primaryStage.setScene(scene);
        primaryStage.show();
    }

    /**
     * Rotates the node one full turn over the given number of milliseconds.
     */
    private void animate(Node n, long duration) {
        RotateTransition rt = RotateTransitionBuilder.create().duration(new Duration(duration)).byAngle(360).node(n).build();
        rt.play();
    }

}
