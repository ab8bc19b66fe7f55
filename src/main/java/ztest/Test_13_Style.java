/*
 * Stacks three 200-wide text fields in a padded column and adds the style1.css stylesheet to the
 * scene. The first and third fields carry inline styles. The middle field, kept in m_tf1, has its
 * style classes replaced on mouse release by specialtextfield alone, so from then on its look
 * comes from whatever the stylesheet defines for that class.
 */
package ztest;

import javafx.application.Application;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

public class Test_13_Style extends Application {
	
    public static void main(String[] args) {
        launch(args);
    }
    
    TextField m_tf1;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        
        Scene scene = SceneBuilder.create()
        		.root(
        			VBoxBuilder.create()
        				.padding(new Insets(10)).spacing(5).children(
        							TextFieldBuilder.create().text("Hello1")
        								.prefWidth(200)
        								.style("-fx-font-size: 20;-fx-background-color: #FF000030;")
        								.build(),
        							m_tf1 = TextFieldBuilder.create().text("Hello2")
        								.prefWidth(200)
        								.onMouseReleased(new EventHandler<Event>() {public void handle(Event event) {
        									// Clearing first also drops the default text-field
        									// class, so rules aimed at ordinary text fields stop
        									// applying. Repeated releases keep the list at that
        									// single entry.
        									m_tf1.getStyleClass().clear();
        									m_tf1.getStyleClass().add("specialtextfield");
        								}})
        								.build(),
        							TextFieldBuilder.create().text("Hello3")
    								.prefWidth(200)
    								.style("-fx-background-color: #00ff00, #0000ff, #ff0000")
    								.build()
        					).build()
        		)
        		.build();
        
        // The path is absolute, resolved through Test_02_Style's class. If the resource is absent,
        // getResource returns null and toExternalForm throws NullPointerException before the
        // window opens.
        String s = Test_02_Style.class.getResource("/ztest/style1.css").toExternalForm();
        scene.getStylesheets().add(s);
       
        primaryStage.setScene(scene);
        primaryStage.show();
    }
}
