/*
 * Shows a combo box of two-part names whose drop-down list draws each entry on two lines. Items
 * are DL objects. The cell factory makes list cells whose text is the first part, a newline, then
 * the second part. DL's toString returns only the first part.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;
import javafx.util.Callback;

public class Test_63_ComboBoxDoubleLineItem extends Application
{

    /**
     * Holds a first and second text; toString gives just the first.
     */
    public class DL
    {
        String m_first;
        
        String m_second;
        public DL (String first, String second)
        {
            m_first = first;
            m_second = second;
        }
        
        public String toString()
        {
            return m_first;
        }
        
    }
    
    /**
     * Lays two labels side by side in an HBox; setDL copies both parts of a DL into them through
     * setTexts.
     */
    public class DLCell extends HBox
    {
        Label m_firstLine = new Label();
        
        Label m_secondLine = new Label();
        
        public DLCell()
        {
            getChildren().add(m_firstLine);
            getChildren().add(m_secondLine);
        }
        public void setDL(DL dl)
        {
            setTexts(dl.m_first, dl.m_second);
        }
        public void setTexts(String fl, String sl)
        {
            m_firstLine.setText(fl);
            m_secondLine.setText(sl);
        }
    }
    
    public static void main(String[] args) {
        launch(args);
    }

    ComboBox<DL> m_co = new ComboBox();
    
    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        
        // Called once for each list cell the drop-down needs; each call returns a fresh cell with
        // its own updateItem.
        m_co.setCellFactory(new Callback<ListView<DL>, ListCell<DL>>() {

            @Override 
            public ListCell<DL> call(ListView<DL> listView) {

                final ListCell<DL> result
                 = new ListCell<DL>()
                 {
                      @Override 
                      protected void updateItem(DL item, boolean empty) {
                          // Calling super first keeps the cell's item and empty state in step
                          // before the text is set.
                          super.updateItem(item, empty);
                          // Empty cells receive a null item, and this check keeps them from
                          // throwing on item.m_first.
                          if (item != null)
                              setText(item.m_first + "\n" + item.m_second);
                      }
                      
                  };
                
                return result;
            }

                    });
        
        Scene scene = SceneBuilder.create().root(m_co).build();
        
        // With these items the first list cell reads Harry over Miller.
        m_co.getItems().add(new DL("Harry","Miller"));
        m_co.getItems().add(new DL("Jo","Smith"));
        
        primaryStage.setScene(scene);
        primaryStage.show();

    }
}
