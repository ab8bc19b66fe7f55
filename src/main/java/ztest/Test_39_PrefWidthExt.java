/*
 * Uses the same vertical-stack layout and size printing as the plain variant, but with one button
 * of a subclass that logs when its skin changes and logs every preferred width it computes. The
 * indented computation lines appear between the section titles printed by start and by the layout
 * pass. This shows which step triggers a computation and when the skin arrives.
 */
package ztest;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_39_PrefWidthExt extends Application {

    MyPane m_pane;

    public static void main(String[] args) {
        launch(args);
    }

    class MyButton extends Button {

        public MyButton(String paramString) {
            super(paramString);

            // Prints a marker each time the skin property changes, for example when a skin is
            // first set on the button.
            skinProperty().addListener(new ChangeListener<Object>() {
                public void changed(ObservableValue<? extends Object> paramObservableValue, Object paramT1,
                        Object paramT2) {
                    System.out.println("HUHU");
                }
            });
        }

        /**
         * Returns the superclass result unchanged; the print only records each computation,
         * indented so it stands apart from the section titles.
         */
        protected double computePrefWidth(double paramDouble) {
            double result = super.computePrefWidth(paramDouble);
            System.out.println("          " + result);
            return result;
        }

    }

    class MyPane extends Pane {

        protected void layoutChildren() {

            // put all children into a vertical stack
            double y = 0.0;
            sysoutNodePrefSizes("----- doing the layout");
            for (Node n : getChildren()) {
                double w = n.prefWidth(-1);
                double h = n.prefHeight(-1);
                n.resizeRelocate(0.0, y, w, h);
                y += h;
            }
        }
    }

    @Override
    public void start(Stage primaryStage) {

        // instantiate scene and root pane
        Scene scene = SceneBuilder.create().root(m_pane = new MyPane()).build();

        // create button and add to pane
        for (int i = 0; i < 1; i++) {
            Button b = new MyButton("Hello " + i);
            // Applies CSS to the button before it joins the pane or any scene, so the printed
            // sizes show the effect of doing this step early.
            b.applyCss();
            m_pane.getChildren().add(b);
        }
        sysoutNodePrefSizes("------ having created and added the buttons");

        // assign scene to stage
        primaryStage.setScene(scene);
        sysoutNodePrefSizes("------ having assigned the scene");

        // show stage
        primaryStage.show();
        sysoutNodePrefSizes("------ having called stage.show");
    }

    private void sysoutNodePrefSizes(String title) {
        System.out.println(title);
        for (Node n : m_pane.getChildren()) {
            System.out.println(n.prefWidth(-1) + "/" + n.prefHeight(-1));
        }
    }

}
