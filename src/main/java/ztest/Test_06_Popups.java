/*
 * Opens a full-screen window with five grid rows, each a button beside a translucent red text
 * field. Any of the buttons opens a separate dialog stage owned by the main window. The main stage
 * and the latest dialog are kept in m_primaryStage and m_windowStage, which the inner MyThread
 * reads once a second to report the focus owner and which windows are focused. openPopupWindow
 * places a Popup with a text field and a hide button, and moves each new one right through the
 * m_popupx counter.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Popup;
import javafx.stage.PopupBuilder;
import javafx.stage.Stage;
import javafx.stage.StageBuilder;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.daltenia.fxclient.controls.CCFxUtil;

public class Test_06_Popups extends Application {
/**
 * Loops forever with a one-second sleep. The stage reads are wrapped in a Runnable handed to
 * CCFxUtil.invokeLater rather than done directly on this thread.
 */
class MyThread extends Thread {
	public void run () {
		try {
			while (true) {
				Thread.sleep(1000);
				System.out.println("Thread is waking up");
				CCFxUtil.invokeLater(new Runnable () {
							public void run () {
								// If m_primaryStage is not yet stored or nothing holds focus, this
								// chain throws NullPointerException inside the posted task, not
								// inside this loop's catch.
								System.out.println(m_primaryStage.getScene().getFocusOwner().getClass().getName());
								System.out.println(m_primaryStage.isFocused());
								// m_windowStage stays null until the first dialog opens, and
								// afterwards it points to the most recently opened dialog, even
								// once that dialog is closed.
								if (m_windowStage != null) {
									System.out.println(m_windowStage.isFocused());										
								}
							}
						});
			}
		} catch (Throwable t) {
			// An interruption of the sleep or any other error ends the loop; the trace is printed
			// and the thread finishes.
			t.printStackTrace();
		}
	}
}
	
    public static void main(String[] args) {
        launch(args);
    }
    Application m_this = this;
    Stage m_primaryStage;
    Stage m_windowStage;
    
    @Override
    public void start(final Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        StackPane root = new StackPane();
        
        GridPane pane = new GridPane();
        root.getChildren().add(pane);
        // Row i gets a button in column 0 and a text field reading "Test i" in column 1, for i
        // from 0 to 4.
        for (int i=0; i<5; i++) {
	        Button btn = new Button();
	        btn.setText("Say 'Hello World'");
	        btn.setOnAction(new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					openDialog(primaryStage);
				}
			});
	        pane.add(btn, 0, i);
			TextField tf = new TextField();
			tf.setText("Test "  + i);
			// The hex colour carries a fourth byte as alpha, so the red background is about half
			// transparent.
			tf.setStyle("-fx-background-color: #FF000080; -fx-text-color: #FF0000");
			pane.add(tf, 1, i);
        }

        Scene scene = new Scene(root, 300, 250);
        primaryStage.setScene(scene);
        primaryStage.setFullScreen(true);
        primaryStage.show();
        
        // Stored only after show, so the focus report cannot see the main stage before it is
        // displayed.
        m_primaryStage = primaryStage;
    }

    int m_popupx = 100;
    /**
     * The popup appears at screen position (m_popupx, 100), owned by the given window. The first
     * call places it at x 100, the next at 300, then 500. The close handler can capture p because
     * p is assigned only once.
     */
    private void openPopupWindow(Window window) {
        Popup p = PopupBuilder.create()
                .build();
        // each new popup opens further to the right
        p.setX(m_popupx); m_popupx += 200;
        p.setY(100);
        p.setWidth(300);
        p.setHeight(200);
        VBox vb = new VBox();
        TextField f = new TextField();
        vb.getChildren().add(f);
        Button b = new Button();
        vb.getChildren().add(b);
        p.getContent().add(vb);
        p.show(window);
        b.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
			    p.hide();
			}
		});
    }

    /**
     * Each call builds a new stage. The builder's 400 by 100 size and (100,100) position are
     * overwritten by the setters below before show, so the dialog appears 800 by 600 at (500,500).
     */
    private void openDialog(final Stage owner) {
    	final Stage dialogStage =
            StageBuilder.create()
                .title("Popup Dialog")
                .width(400)
                .height(100)
                .resizable(false)
                .x(100)
                .y(100)
    		.build();
    	Scene dialogScene = SceneBuilder.create()
    			.root(
    					VBoxBuilder.create().children(
    							TextFieldBuilder.create().build(),
    							ButtonBuilder.create().text("Close Dialog").onAction(new EventHandler<ActionEvent>() {
									@Override
									public void handle(ActionEvent event) {
										dialogStage.close();
									}
    							}).build()
    					)
    			.build())
    			.build();
    	dialogStage.setScene(dialogScene);
    	// initOwner must be called before the stage is first shown, which is why it comes ahead of
    	// show.
    	dialogStage.initOwner(owner);
    	dialogStage.setWidth(800);
    	dialogStage.setHeight(600);
    	dialogStage.setX(500);
    	dialogStage.setY(500);
    	dialogStage.show();
    	// Only the newest dialog is remembered; opening another replaces the reference MyThread
    	// checks.
    	m_windowStage = dialogStage;
    	// The handler is added after show, so the showing events of this first display are not
    	// printed, but later ones such as the close request and the hiding events are.
    	dialogStage.addEventHandler(WindowEvent.ANY, new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent event) {
				System.out.println(event.toString());
			}
		});
    	
    }
}
