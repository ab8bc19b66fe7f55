/*
 * Opens a window with a text field and, on every key press in it, shows a CCPopupLightWeight owned
 * by the primary stage. The popup and its button are created on the first press and kept in m_p,
 * so later presses call show again on the same instance.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.daltenia.fxclient.controls.CCPopupLightWeight;

public class Test_76_PopupLightweight extends Application {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	launch(args);
    }

    Stage            m_primaryStage;
    CCPopupLightWeight m_p;

    @Override
    public void start(Stage primaryStage) {
	// Kept so that openPopup, called later from the key handler, can pass the stage as owner.
	m_primaryStage = primaryStage;
	primaryStage.setTitle("Hello World!");

	TextField b = new TextField("dsjfhgdsjfsdjfh");
	Scene scene = SceneBuilder.create().root(b).build();

	b.setOnKeyPressed(new EventHandler<KeyEvent>() {
	    @Override
	    public void handle(KeyEvent event) {
		openPopup();
	    }

	});

	primaryStage.setScene(scene);
	primaryStage.show();
    }

    private void openPopup() {
	if (m_p == null) {
	    m_p = new CCPopupLightWeight(m_primaryStage);
	    Button b = new Button("Hallllo");
	    m_p.getContent().add(b);
	}

	m_p.show(m_primaryStage);
    }

}
