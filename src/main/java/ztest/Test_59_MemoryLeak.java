/*
 * Alternates between creating and destroying a hundred styled fields in a custom flex table, so
 * memory use can be watched over repeated cycles. The table's first row holds a button whose
 * action calls createRomeNodes. One call adds 100 rows, each with a red, bold field of preferred
 * size 100×30; the next call destroys children from the last index down to 1. The flag
 * m_controlsCreated flips after each call, and the table bounds are reset to 200×1000 after
 * startup and after each change.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_Field;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;

public class Test_59_MemoryLeak extends Application
{

    public static void main(String[] args) {
        launch(args);
    }

    CC_FlexTable m_pane;
    
    CC_Button m_b;
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        m_pane = new CC_FlexTable(null);
        
        Scene scene = SceneBuilder.create().root(m_pane).build();
        
        CC_FlexTableRow r = m_pane.createRow("");
        
        m_b = new CC_Button(null);
        m_b.setListener(new CC_Button.IListener()
        {
            public void reactOnAction(CC_Event event)
            {
                createRomeNodes();
            }
        });
        m_b.setBounds(0,0,100,30);
        m_b.setText("Hallo");
        r.addCCControl(m_b);

        primaryStage.setScene(scene);
        primaryStage.show();
        
        // Bounds are set once the stage is shown, and again after each toggle, so the table lays
        // out over a fixed 200×1000 area.
        m_pane.setBounds(0, 0, 200, 1000);
        
    }
    
    /**
     * False means the next action creates rows; true means it destroys them.
     */
    boolean m_controlsCreated = false;
    
    private void createRomeNodes()
    {
        if (! m_controlsCreated)
        {
            for (int i=0; i<100; i++)
            {
                    CC_FlexTableRow r = m_pane.createRow("");
                    CC_Field tf = new CC_Field(null);
                    tf.setPreferredSizeWidth(100);
                    tf.setPreferredSizeHeight(30);
                    tf.getStyleMgmt().setStyleBackgroundColor("#FF0000");
                    tf.getStyleMgmt().setStyleFontCCSTYLE("size:20;weight:bold");
                    r.addCCControl(tf);
            }
        }
        else
        {
            // Counting down from the end keeps the indexes still to visit valid even if destroy
            // removes a child from this list, and stopping at 1 keeps the child at index 0.
            for (int i=m_pane.getCCChildren().size()-1; i>=1; i--)
            {
                CC_Control ccc = m_pane.getCCChildren().get(i);
                ccc.destroy();
            }
        }
        
        // Flipped after either branch, so calls alternate create, destroy, create, and so on.
        m_controlsCreated = ! m_controlsCreated;
        m_pane.setBounds(0, 0, 200, 1000);
    }

}
