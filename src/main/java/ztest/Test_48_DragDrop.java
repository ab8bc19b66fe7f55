/*
 * Demonstrates drag and drop between a label and a pane. Dragging the label starts a transfer that
 * carries a string under a custom data format. When that string starts with "l1", the target
 * pane's handlers accept copy or move, recolor the pane and show an overlay child. Leaving the
 * pane recolors it again and removes the overlay. showDDPane and hideDDPane share the overlay
 * field, which is null while no overlay is shown.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Label;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class Test_48_DragDrop extends Application {

    Pane m_pane;

    class MyRectangle extends Pane {

    }

    public static void main(String[] args) {
        launch(args);
    }

    /**
     * DataFormat identifiers are registered globally, and creating a second instance with the same
     * identifier makes the constructor throw.
     */
    DataFormat m_ccdf = new DataFormat("org.daltenia.dragsenddropreceive");

    MyRectangle m_l2DD;

    Pane m_l2;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        Scene scene = SceneBuilder.create().root(m_pane = new Pane()).build();

        Label l1 = new Label("Captain");
        m_l2 = new Pane();
        m_pane.getChildren().add(l1);
        m_pane.getChildren().add(m_l2);
        l1.resizeRelocate(10, 10, 100, 30);
        m_l2.setMinHeight(30);
        m_l2.setMinWidth(100);
        m_l2.setPrefHeight(30);
        m_l2.setPrefWidth(100);
        m_l2.setStyle("-fx-background-color: #0000FF");
        m_l2.resizeRelocate(10, 40, 100, 30);

        l1.addEventHandler(MouseEvent.DRAG_DETECTED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                System.out.println("DRAG_DETECTED in inner component");
                // The drag has to be started inside the DRAG_DETECTED handler. The returned
                // dragboard receives the content, and consuming the event stops it from bubbling
                // further.
                Dragboard db = ((Node) e.getSource()).startDragAndDrop(TransferMode.ANY);
                ClipboardContent cc = new ClipboardContent();
                cc.put(m_ccdf, "l1-content");
                db.setContent(cc);
                e.consume();
            }
        });

        // DRAG_OVER fires repeatedly while the pointer moves over the pane, and accepting a
        // transfer mode here is what allows a drop. A drag without this format yields a null
        // string and is ignored.
        m_l2.addEventHandler(DragEvent.DRAG_OVER, new EventHandler<DragEvent>() {
            public void handle(DragEvent e) {
                System.out.println("DRAG_OVER m_l2");
                String s = (String) e.getDragboard().getContent(m_ccdf);
                if (s != null && s.startsWith("l1")) {
                    e.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                    showDDPane();
                }
            }
        });
        
        m_l2.addEventHandler(DragEvent.DRAG_ENTERED, new EventHandler<DragEvent>() {
            public void handle(DragEvent e) {
                System.out.println("DRAG_ENTERED m_l2");
                String s = (String) e.getDragboard().getContent(m_ccdf);
                if (s != null && s.startsWith("l1")) {
                    e.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                    m_l2.setStyle("-fx-background-color: #ff0000");
                    showDDPane();
                }
            }
        });
        
        m_l2.addEventHandler(DragEvent.DRAG_EXITED, new EventHandler<DragEvent>() {
            public void handle(DragEvent e) {
                System.out.println("DRAG_EXITED m_l2");
                String s = (String) e.getDragboard().getContent(m_ccdf);
                if (s != null && s.startsWith("l1")) {
                    e.acceptTransferModes(TransferMode.COPY_OR_MOVE);
                    m_l2.setStyle("-fx-background-color: #00ff00");
                    hideDDPane();
                }
            }
        });
        
        primaryStage.setScene(scene);
        primaryStage.show();
    }

    /**
     * Creates the overlay only on the first call after a hide. The repeated DRAG_OVER calls then
     * just size the existing overlay to 50 by 30 at the target's top-left corner.
     */
    private void showDDPane() {
        if (m_l2DD == null) {
            m_l2DD = new MyRectangle();
            m_l2DD.setStyle("-fx-background-color: #00000040");
            m_l2.getChildren().add(m_l2DD);
        }
        m_l2DD.setMinHeight(30);
        m_l2DD.setMinWidth(50);
        m_l2DD.setPrefHeight(30);
        m_l2DD.setPrefWidth(50);
        m_l2DD.resizeRelocate(0, 0, 50, 30);
    }

    /**
     * Shrinks the overlay to zero, detaches it from the target and clears the field, so the next
     * showDDPane builds a fresh one.
     */
    private void hideDDPane() {
        m_l2DD.setMinHeight(0);
        m_l2DD.setMinWidth(0);
        m_l2DD.setPrefHeight(0);
        m_l2DD.setPrefWidth(0);
        m_l2DD.resizeRelocate(0, 0, 0, 0);
        m_l2.getChildren().remove(m_l2DD);
        m_l2DD = null;
    }

}
