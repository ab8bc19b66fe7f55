/*
 * Times creating, laying out and removing a CC_FlexTable filled with 20 rows of 50
 * CC_TextToggleField controls, 1000 in all. A custom Pane places three buttons across the top and
 * the table below them, and prints the duration of each layout pass. The first button fills the
 * table and records a start stamp. The second prints the time elapsed since that stamp, and the
 * third removes all controls and prints how long removal took.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_TextToggleField;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;

public class Test_92_CCField extends Application {
    public static void main(String[] args) {
        launch(args);
    }

    Button m_button = new Button("Go");
    Button m_stop = new Button("Stop");
    Button m_clear = new Button("Go");
    CC_FlexTable m_table = new CC_FlexTable(null);
    static final int nofCols = 50;
    static final int nofRows = 20;
    long   m_start;
    /**
     * Layout is fully manual: the buttons sit at x = 0, 100 and 200, each 100 by 25, and the table
     * starts at y = 50 with 2000 by 2000 bounds. The table is therefore larger than the 1000 by
     * 800 stage.
     */
    Pane   m_pane = new Pane(){
        @Override
        protected void layoutChildren()
        {
            long stampBegin = System.currentTimeMillis();
            m_button.resizeRelocate(0D, 0D, 100D, 25D);
            m_stop.resizeRelocate(100D, 0D, 100D, 25D);
            m_clear.resizeRelocate(200D, 0D, 100D, 25D);
            m_table.setBounds(0,50,2000,2000);
            long stampEnd = System.currentTimeMillis();
            System.out.println("Duration layout: " + (stampEnd-stampBegin));
        }
    };
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        Scene scene = new Scene(m_pane);
        
        m_pane.getChildren().add(m_button);
        m_pane.getChildren().add(m_stop);
        m_pane.getChildren().add(m_clear);
        
        // The table is replaced before it is added to the pane, so the pane, layoutChildren and
        // the clear handler all use this instance.
        m_table = new CC_FlexTable(null);
        m_pane.getChildren().add(m_table);

        primaryStage.setScene(scene);
        primaryStage.setHeight(800); primaryStage.setWidth(1000);
        primaryStage.show();
        
        m_button.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
               createControls();
               
            } 
        });

        m_stop.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
               // Reports the time from the last createControls start to this click; before any
               // creation, m_start is 0.
               System.out.println("STOP: " + (System.currentTimeMillis()-m_start));
               
            } 
        });

        m_clear.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                long stampBegin = System.currentTimeMillis();
                m_table.removeAllCCControls();
                long stampEnd = System.currentTimeMillis();
                System.out.println("Duration remove: " + (stampEnd-stampBegin));
               
            } 
        });
        
    }
    
    /**
     * Each call appends 20 new rows of 50 fields, each holding "Hallo" on a red background. The
     * printed time covers building and adding the controls, not the layout pass that follows.
     */
    private void createControls() {
        long stampBegin = System.currentTimeMillis();
        m_start = stampBegin;
        for(int i=0; i<nofRows; i++){
            CC_FlexTableRow r = m_table.createRow("");
            for(int j=0; j<nofCols; j++){
                CC_TextToggleField f = new CC_TextToggleField(null);
                f.setValue("Hallo");
                f.setCCBackground("#FF0000");
                r.addCCControl(f);
            }
        }
        long stampEnd = System.currentTimeMillis();
        System.out.println("Duration create: " + (stampEnd-stampBegin));
    }
    
}
