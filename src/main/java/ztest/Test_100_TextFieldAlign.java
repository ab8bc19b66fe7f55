/*
 * Puts a 40-wide and a 200-wide right-aligned text field next to a button in one row. Pressing the
 * button fills both fields with the same long text. The narrow field has its alignment set to left
 * and back to right around its setText call, so the two fields can be compared showing text wider
 * than the space they have.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

public class Test_100_TextFieldAlign extends Application {

	TextField 	m_tf1;
	TextField		m_tf2;
	Button			m_bu;
	
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        
        HBox hb = new HBox();
        m_tf1 = new TextField();
        m_tf1.setPrefWidth(40);
        m_tf1.setAlignment(Pos.CENTER_RIGHT);
        hb.getChildren().add(m_tf1);
        m_tf2 = new TextField();
        m_tf2.setPrefWidth(200);
        m_tf2.setAlignment(Pos.CENTER_RIGHT);
        hb.getChildren().add(m_tf2);
        m_bu = new Button("Hallo");
        hb.getChildren().add(m_bu);
        m_bu.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// All three calls on m_tf1 happen within one handler run, so the alignment the
				// field is left with is CENTER_RIGHT.
				m_tf1.setAlignment(Pos.CENTER_LEFT);
				m_tf1.setText("dfjhdf kdsfjsdkfhkjsdf");
				m_tf1.setAlignment(Pos.CENTER_RIGHT);
				// The wider field gets the text with no alignment change, as a baseline beside the
				// narrow one.
				m_tf2.setText("dfjhdf kdsfjsdkfhkjsdf");
			}
		});
        
       
        Scene scene = SceneBuilder.create()
        		.root(
        				hb
        		)
        		.build();
        
       
        primaryStage.setScene(scene);
        primaryStage.show();
    }
}
