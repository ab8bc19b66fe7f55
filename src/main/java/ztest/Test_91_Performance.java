/*
 * Measures how long JavaFX takes to build and show a grid of 30 rows of 100 TextFields, which is
 * 3000 fields per click. The first button builds the grid, starts a stopwatch and prints the
 * creation time measured inside the handler. The user presses the second button once the fields
 * appear; that prints the elapsed time and shows it in the label. The third button removes the
 * grid rows and prints how long removal took.
 */
package ztest;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

public class Test_91_Performance extends Application {
    public static void main(String[] args) {
        launch(args);
    }

    /**
     * Replaced by a new VBox in start; the start instance is the one the handlers fill and clear.
     */
    VBox m_vb = new VBox();
    
    Label m_label;
    long  m_startTime;
    
    static final int nofCols = 100;
    static final int nofRows = 30;
    
    @Override
    public void start(Stage primaryStage) {
        StackPane sp = new StackPane();
        m_vb = new VBox();
        sp.getChildren().add(m_vb);
        
        
        Button b = new Button("Create Controls - Start stopwatch!");
        m_vb.getChildren().add(b);
        b.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                buildControlsOneByOne();
            }
            
        });
        
        HBox hb = new HBox(10);
        m_vb.getChildren().add(hb);
        Button b1 = new Button("I see the controls - Stop stopwatch!");
        hb.getChildren().add(b1);
        b1.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                stopMeasuring();
            }
            
        });
        
        m_label = new Label();
        hb.getChildren().add(m_label);

        Button b2 = new Button("Clear controls");
        m_vb.getChildren().add(b2);
        b2.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                clearControls();
            }
            
        });
        
        Scene scene = new Scene(sp);
        primaryStage.setWidth(1800D); primaryStage.setHeight(1000D); 
        primaryStage.setScene(scene);
        primaryStage.show();
    }
    
    private void clearControls() {
        long stampBegin = System.currentTimeMillis();
        int max = m_vb.getChildren().size()-1;
        // The first three children are the start button, the stopwatch row and the clear button,
        // so removal stops at index 3. It runs from the highest index down so lower indices stay
        // valid; after one build the size is 33, and indices 32 down to 3 remove the 30 rows.
        for(int i=max; i>=3; i--){
            m_vb.getChildren().remove(i);
        }
        long stampEnd = System.currentTimeMillis();
        System.out.println("Duration: " + (stampEnd-stampBegin));        
    }

    /**
     * Uses the start stamp from the last build; if no build has run, m_startTime is 0 and the
     * result is the current time in milliseconds since the epoch.
     */
    private void stopMeasuring() {
        long duration = System.currentTimeMillis()-m_startTime;
        System.out.println("Duration until controls are visible: " + duration);
        m_label.setText("Stopped duration: " + duration + " ms");
    }

    /**
     * Each click appends another 30 rows without clearing earlier ones. The printed time covers
     * only creating the nodes, because rendering happens after the handler returns; the manual
     * stop button exists to capture that later moment.
     */
    private void buildControlsOneByOne() {
        long stampBegin = System.currentTimeMillis();
        m_startTime = stampBegin;
        for(int i=0; i<nofRows; i++){
            HBox hb = new HBox();
            m_vb.getChildren().add(hb);
            List<TextField> fields = new ArrayList<>();
            for(int j=0; j<nofCols; j++) {
                TextField f = new TextField();
                hb.getChildren().add(f);
            }
        }
        long stampEnd = System.currentTimeMillis();
        System.out.println("Internal Duration for creation: " + (stampEnd-stampBegin));
    }
}
