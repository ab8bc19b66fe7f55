/*
 * Implements a JavaFX metronome: a blue line whose top end swings between x 100 and 300 while its
 * bottom end stays at x 200. A timeline drives the motion and is started and stopped by two
 * buttons. The timeline animates a plain double property rather than the line; the line's start x
 * is bound to that property after the scene is built, so every animated value moves the line.
 */
package ztest;

import javafx.animation.Animation;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.animation.TimelineBuilder;
import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.GroupBuilder;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.LineBuilder;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Test_03_Metronome extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    DoubleProperty m_startX = new SimpleDoubleProperty(100);

    Timeline m_anim;

    Scene m_scene;

    Line m_line;

    Button m_start;

    Button m_stop;

    Text m_pause;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        // Two key frames move the value linearly from 100 at 0 ms to 300 at 1000 ms. Auto-reverse
        // with indefinite cycles sends it back and forth, one second each way.
        m_anim = TimelineBuilder.create().autoReverse(true).keyFrames(new KeyFrame[] {
                new KeyFrame(new Duration(0), new KeyValue[] { new KeyValue(m_startX, 100) }),
                new KeyFrame(new Duration(1000), new KeyValue[] { new KeyValue(m_startX, 300, Interpolator.LINEAR) }) }).cycleCount(
                        Animation.INDEFINITE).build();

        // The line runs from (startX, 50) to (200, 250); startX has no builder value because the
        // binding below supplies it.
        m_scene = SceneBuilder.create().width(500).height(300).root(GroupBuilder.create().children(
                new Node[] { m_line = LineBuilder.create().endX(200).startY(50).endY(250).strokeWidth(5).stroke(Color.BLUE).build(),
                        HBoxBuilder.create().layoutX(60).layoutY(270).spacing(10).children(
                                new Node[] {
                                        m_start = ButtonBuilder.create().text("Start").onAction(new EventHandler<ActionEvent>() {
                                            @Override
                                            public void handle(ActionEvent event) {
                                                m_anim.play();
                                            }
                                        }).build(),
                                        m_start = ButtonBuilder.create().text("Stop").onAction(new EventHandler<ActionEvent>() {
                                            @Override
                                            public void handle(ActionEvent event) {
                                                // stop resets the timeline to its start, so the next
                                                // play swings from 100 again rather than resuming
                                                // where it stopped.
                                                m_anim.stop();
                                            }
                                        }).build() }).build() }).build()).build();
        // While bound, m_line's start x follows m_startX, and setting it directly would throw.
        m_line.startXProperty().bind(m_startX);
        primaryStage.setScene(m_scene);
        primaryStage.show();

    }
}
