/*
 * Builds the button and text-field layout and, on each press of Button 1, plays a parallel
 * animation that rotates and scales the inner column at the same time. Both child transitions
 * target m_vbox, so the ParallelTransition can only be created after the scene builder has
 * assigned that field. The handler reads m_anim when clicked, which is after start has finished,
 * so it is never null there.
 */
package ztest;

import javafx.animation.Animation;
import javafx.animation.ParallelTransitionBuilder;
import javafx.animation.RotateTransitionBuilder;
import javafx.animation.ScaleTransitionBuilder;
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
import javafx.stage.Stage;
import javafx.util.Duration;

public class Test_05_Animation extends Application {

	public static void main(String[] args) {
		launch(args);
	}

	DoubleProperty m_startX = new SimpleDoubleProperty(100);

	Animation 	m_anim; 

	Scene				m_scene;
	HBox				m_hbox;
	VBox				m_vbox;
	Button			m_but0;
	Button			m_but1;
	Button			m_but2;
	TextField		m_text;


	@Override
	public void start(Stage primaryStage) {
		primaryStage.setTitle("Hello World!");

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
																						// If the animation is still running from an earlier
																						// click, play has no effect, so rapid clicks do not
																						// restart or stack runs.
																						m_anim.play();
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
		
// Each child runs two 250 ms cycles with autoReverse, so a run lasts 500 ms and ends where it
// began. Rotation goes 0 to 180 degrees and back, and scale goes from 1 by -1 down to 0,
// collapsing the column to a point, then back to 1. byX, byY and byAngle are offsets from the
// node's values when a run starts.
m_anim = ParallelTransitionBuilder.create().children(
				RotateTransitionBuilder.create().autoReverse(true).byAngle(180).cycleCount(2).duration(Duration.millis(250)).node(m_vbox).build()
				, ScaleTransitionBuilder.create().autoReverse(true).byY(-1).byX(-1).cycleCount(2).duration(Duration.millis(250)).node(m_vbox).build()
		).build();
		
		

		primaryStage.setScene(m_scene);
		primaryStage.show();
	}

}
