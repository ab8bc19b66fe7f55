/*
 * Builds a 500 by 300 window. Its root is a horizontal row holding a button, then a vertical
 * column with two large buttons and a text field, then a trailing button. Pressing Button 1
 * appends the shared Shear transform to the column's transform list, so the column and everything
 * in it are drawn leaning sideways. The handler reads m_shear only when clicked, so the Shear can
 * be created after the scene graph is built in start.
 */
package ztest;

import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.RotateBuilder;
import javafx.scene.transform.Shear;
import javafx.scene.transform.ShearBuilder;
import javafx.stage.Stage;

public class Test_04_Shearing extends Application {

	public static void main(String[] args) {
		launch(args);
	}

	DoubleProperty m_startX = new SimpleDoubleProperty(100);

	Scene				m_scene;
	HBox				m_hbox;
	VBox				m_vbox;
	Button			m_but0;
	Button			m_but1;
	Button			m_but2;
	TextField		m_text;

	Shear 	m_shear;
	
	Rotate 	m_rotate;
	
	@Override
	public void start(Stage primaryStage) {
		primaryStage.setTitle("Hello World!");

		// Each nested builder result is assigned to its field inline, so m_vbox is already set by
		// the time the Button 1 handler refers to it.
		m_scene = SceneBuilder.create().width(500).height(300).root(
				m_hbox =
						HBoxBuilder.create().spacing(5).children(
								m_but0 =
										ButtonBuilder.create().text("Button 0")
												.build(),
								m_vbox =
										VBoxBuilder
												.create()
												.spacing(5)
												.children(
														m_but1 =
																ButtonBuilder
																		.create()
																		.text("Button 1")
																		.minWidth(300)
																		.minHeight(100)
																		.onAction(
																				new EventHandler<ActionEvent>() {

																					@Override
																					public void handle(
																							ActionEvent event) {
																						// The shear goes on the column node, not on the
																						// buttons, so all three children inside the column
																						// skew together as one unit.
																						m_vbox
																								.getTransforms()
																								.add(m_shear);
																					}
																				}).build(),
														m_but2 =
																ButtonBuilder
																		.create()
																		.text("Button 2")
																		.minWidth(300)
																		.minHeight(100).build(),
														m_text =
																TextFieldBuilder
																		.create().text("Some Text")
																		.maxWidth(300).build()).build(),
								ButtonBuilder.create().text("Button 3").build()).build()).build();
		// A Shear with x 0.1 moves each point right by a tenth of its y coordinate, measured from
		// the default pivot at (0,0). For example, a point 100 pixels down shifts 10 pixels right,
		// while the top edge stays put.
		m_shear = 
				ShearBuilder.create().x(0.1)
				.build()
				;
		
		// A 45 degree rotation around the default pivot at the node's local origin.
		m_rotate = 
				RotateBuilder.create().angle(45)
		.build()
		;
		
		
		primaryStage.setScene(m_scene);
		primaryStage.show();
	}

}
