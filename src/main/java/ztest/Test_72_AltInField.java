/*
 * Opens a window holding one text field and logs every key event that reaches it to standard
 * output. An event filter on the field prints the event type, then outputEvent prints the key
 * code, the character and the Shift, Control and Alt flags, one per line.
 */
package ztest;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

public class Test_72_AltInField extends Application {

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
	launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
	primaryStage.setTitle("Hello World!");

	TextField tf = new TextField();

	Scene scene = SceneBuilder.create().root(tf).build();

	// A filter runs in the capturing phase, before the field's own handlers, so events are logged
	// before the field can consume them; KeyEvent.ANY covers pressed, released and typed events.
	tf.addEventFilter(KeyEvent.ANY, new EventHandler<KeyEvent>() {

	    @Override
	    public void handle(KeyEvent ke) {
		System.out.println("----- Event: " + ke.getEventType().toString());
		outputEvent(ke);
	    }
	});

	primaryStage.setScene(scene);
	primaryStage.show();
    }

    private static void outputEvent(KeyEvent ke) {
	System.out.println("KeyEvent with undefined key: " + ke.getCode());
	System.out.println("                             " + ke.getCharacter());
	System.out.println("                             " + ke.isShiftDown());
	System.out.println("                             " + ke.isControlDown());
	System.out.println("                             " + ke.isAltDown());
    }

}
