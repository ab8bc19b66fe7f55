/*
 * Builds the same button and text-field layout in a 500 by 300 window, with the outer row painted
 * red and the inner column green so the column's outline shows. Pressing Button 1 sets a
 * PerspectiveTransform effect on the column. The effect maps the column's rendered image onto a
 * four-cornered shape to mimic a tilt in depth. The effect is built after the scene and kept in
 * m_perspectiveTransform, which the click handler reads only when it fires.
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
import javafx.scene.effect.PerspectiveTransform;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.layout.VBox;
import javafx.scene.layout.VBoxBuilder;
import javafx.stage.Stage;

public class Test_04_Shearing3D extends Application {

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

	PerspectiveTransform 	m_perspectiveTransform;

	@Override
	public void start(Stage primaryStage) {
		primaryStage.setTitle("Hello World!");

		// The wider spacing and the two background colours make the column stand out from the
		// surrounding row once its image is distorted.
		m_scene = SceneBuilder.create().width(500).height(300).root(
				m_hbox =
						HBoxBuilder.create().spacing(20).style("-fx-background-color: #FF0000").children(
								m_but0 =
										ButtonBuilder.create().text("Button 0")
												.build(),
								m_vbox =
										VBoxBuilder
												.create()
												.spacing(5).style("-fx-background-color: #00FF00")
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
																						// An effect property holds one effect, so this
																						// replaces any earlier effect; clicking again leaves
																						// the same transform in place.
																						m_vbox
																								.setEffect(m_perspectiveTransform);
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
		
		// Corners are in the column's local coordinates, going clockwise from upper left: (0,0),
		// (310,20), (300,400), (10,200). The left side spans y 0 to 200 while the right side spans
		// 20 to 400, so the image grows taller toward the right and its bottom edge slopes down.
		PerspectiveTransform pt = new PerspectiveTransform();
		pt.setUlx(0);
		pt.setUly(0);
		
		pt.setUrx(310);
		pt.setUry(20);
		
		pt.setLrx(300);
		pt.setLry(400);

		pt.setLlx(10);
		pt.setLly(200);
		// Stored only after the scene exists; that is fine because the field is read only inside
		// the click handler.
		m_perspectiveTransform = pt;
		
		

		primaryStage.setScene(m_scene);
		primaryStage.show();
	}

}
