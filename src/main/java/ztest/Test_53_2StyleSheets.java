/*
 * Builds a window whose root VBox holds an HBox, which wraps a padded VBox with one text field,
 * plus a second text field placed directly under the root, to compare where style sheets take
 * effect. The HBox gets style2.css at startup. Releasing the mouse on the first field swaps all of
 * the HBox's sheets for ccdefault.css from another package. The second field carries style1.css on
 * itself. Both fields use the specialText style class, so each takes whatever rule for that class
 * its own or its ancestors' sheets define.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

public class Test_53_2StyleSheets extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        final VBox vb;
        // The root VBox is captured inside the builder call so it can still be filled after the
        // scene exists.
        final Scene scene = SceneBuilder.create().root(vb=VBoxBuilder.create().build()).build();
        
        HBox hb = new HBox();
        vb.getChildren().add(hb);
        
        VBox vb2 = new VBox();
        vb2.setPadding(new Insets(10));
        hb.getChildren().add(vb2);

        TextField tf = new TextField();
        tf.getStyleClass().add("specialText");
        tf.setText("Text");
        tf.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>(){
            public void handle(MouseEvent arg0)
            {
                // Clearing first makes each release a replacement rather than an addition, so
                // style2.css no longer applies to the HBox subtree afterwards.
                hb.getStylesheets().clear();
                String s = getClass().getResource("/org/daltenia/fxclient/resources/ccdefault.css").toExternalForm();
                hb.getStylesheets().add(s);
                return;
            }
        });
        
        vb2.getChildren().add(tf);
        
        {
            String s = getClass().getResource("/ztest/style2.css").toExternalForm();
            hb.getStylesheets().add(s);
        }
        
        
        {
          TextField tf2 = new TextField();
          String s = getClass().getResource("/ztest/style1.css").toExternalForm();
          // This sheet sits on the field itself, so it reaches only this field and its inner
          // nodes, not the sibling HBox.
          tf2.getStylesheets().add(s);
          tf2.getStyleClass().add("specialText");
          tf2.setText("Text");
          vb.getChildren().add(tf2);
        }
                
        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
