/*
 * Moves a button sideways by animating a custom integer property whose setter relocates the
 * button. Clicking the button calls animate. That method builds a timeline with key frames at 0 ms
 * holding value 0 and at 100 ms holding value 100, then plays it. Writes the timeline makes to the
 * property go through the overridden set, which prints the value and places the button at x = 2·v.
 */
package ztest;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.animation.TimelineBuilder;
import javafx.application.Application;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.util.Duration;

public class Test_54_Timeline extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    Pane m_pane;
    MyButton m_button;

    /**
     * Button whose horizontal place is driven by m_position rather than by a layout pane.
     */
    class MyButton extends Button
    {
        /**
         * Overriding set hooks every write: the button is moved first and the value stored
         * afterwards, e.g. v = 50 puts the button at x 100 with size 100×30.
         */
        IntegerProperty m_position = new SimpleIntegerProperty()
        {
            public void set(int v)
            {
                System.out.println(v);
                resizeRelocate(v*2, 0, 100, 30);
                super.set(v);
            }
        };
        public IntegerProperty positionProperty()
        {
            return m_position;
        }
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Scene scene = SceneBuilder.create().root(m_pane=new Pane()).build();
        
        m_button = new MyButton();
        m_button.setText("Hallo");
        m_pane.getChildren().add(m_button);
        
        // Matches the position set would give for value 0, so the button starts where the first
        // key frame puts it.
        m_button.resizeRelocate(0,0,100,30);
        
        m_button.addEventHandler(ActionEvent.ACTION, new EventHandler<ActionEvent>(){
            public void handle(ActionEvent arg0)
            {
                animate();
            }
        });
        
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }
    
    public void animate()
    {
        // The two key frames span values 0 to 100 over 100 ms, so halfway through, value 50 maps
        // to x 100 through the setter.
        Timeline timeline = TimelineBuilder.create().autoReverse(false).cycleCount(0).keyFrames(
                new KeyFrame
                (
                    Duration.millis(0),
                    new KeyValue[]{
                       new KeyValue(m_button.positionProperty(), 0)
                    }
                ),
                new KeyFrame
                (
                    Duration.millis(100),
                    new KeyValue[]{
                       new KeyValue(m_button.positionProperty(), 100)
                    }
                    
                )
        ).build();
        
        timeline.play();

        
    }
}
