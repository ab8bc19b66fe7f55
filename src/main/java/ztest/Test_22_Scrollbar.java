/*
 * Makes a vertical scroll bar the whole scene root and prints every change of its value through a
 * listener.
 */
package ztest;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Orientation;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollBarBuilder;
import javafx.stage.Stage;

public class Test_22_Scrollbar extends Application
{
    ScrollBar m_scrollBar;
    
    /**
     * Main method of JavaFx main application
     * @param args
     */
    public static void main(String[] args) 
    {
        launch(args);
    }
    
    /**
     * Method that builds the scene of JavaFx main application
     * @param primaryStage
     */
    @Override
    public void start(Stage primaryStage) 
    {
        primaryStage.setTitle("Hello World!");
        
        // The range is 0 to 10 and visibleAmount is 5, so the thumb covers half the track (5 of
        // 10). blockIncrement 1 means a click in the track moves the value by one step, for
        // example from 0 to 1.
        Scene scene = SceneBuilder.create()
        .root ( m_scrollBar = ScrollBarBuilder.create()
            .orientation ( Orientation.VERTICAL )
            .min ( 0 )
            .max ( 10 )
            .visibleAmount( 5 )
            .value( 0 )
            .prefHeight( 400 )
            .blockIncrement( 1 )
            .build()
        )
        .build();
        
        // The listener gets the old and new values as boxed doubles, so one track click from the
        // start prints "From: 0.0, to: 1.0".
        m_scrollBar.valueProperty().addListener( new ChangeListener<Number>() 
        {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number from, Number to) 
            {
               System.out.println( "From: " + from + ", to: " + to );
            }
        });
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }

}
