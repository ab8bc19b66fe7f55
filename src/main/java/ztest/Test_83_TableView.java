/*
 * Fills a three-column TableView with 100000 Value rows and shows it. Each column gets a
 * PropertyValueFactory named value1, value2 or value3, which reads the cell from the matching
 * getValue1, getValue2 or getValue3 getter of each row object.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.stage.Stage;
import javafx.util.Callback;

public class Test_83_TableView extends Application {
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        launch(args);
    }
    
    TableView m_tableView;
    
    @Override
    public void start(Stage primaryStage) {
        
        primaryStage.setTitle("Hello World!");
        
        m_tableView = new TableView();
        // Counting from 1 makes the column number match the property name suffix, so column i
        // reads valuei.
        for (int i=1;i<=3;i++) {
            TableColumn col = new TableColumn ("Col " + i);
            m_tableView.getColumns().add(col);
            col.setCellValueFactory((Callback) new PropertyValueFactory("value"+i));
        }
        // Items are added one at a time to the observable list, so each add fires its own list
        // change to the table.
        for (int i=0; i<100000; i++) {
            m_tableView.getItems().add(new Value("A"+i,"B"+i,"C"+i));
        }
        Scene scene = SceneBuilder.create()
                                  .root(m_tableView)
                                  .build();
        
        primaryStage.setScene(scene);
        primaryStage.show();
    }
    
    /**
     * Value has plain getters rather than property methods, so the cells show each value when they
     * are created but do not refresh if a setter changes it later.
     */
    public class Value
    {
        String i_value1;
        String i_value2;
        String i_value3;
        public Value(String value1, String value2, String value3)
        {
            i_value1=value1;
            i_value2=value2;
            i_value3=value3;
        }
        /**
         * @return the value1
         */
        public String getValue1()
        {
            return i_value1;
        }
        
        /**
         * @param value1 the value1 to set
         */
        public void setValue1(String value1)
        {
            this.i_value1 = value1;
        }
        /**
         * @return the value2
         */
        public String getValue2()
        {
            return i_value2;
        }
        
        /**
         * @param value2 the value2 to set
         */
        public void setValue2(String value2)
        {
            this.i_value2 = value2;
        }
        /**
         * @return the value3
         */
        public String getValue3()
        {
            return i_value3;
        }
        
        /**
         * @param value3 the value3 to set
         */
        public void setValue3(String value3)
        {
            this.i_value3 = value3;
        }
    }
    
    
}
