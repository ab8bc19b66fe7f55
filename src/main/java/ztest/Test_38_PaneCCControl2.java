/*
 * Builds a CC_FlexTable of five rows with two CC_Buttons each, inside a Pane that is the scene
 * root. Listeners on the pane's width and height call sizeContent on every change. sizeContent
 * calls drillDownChangeOfControlSize and then setBounds with the pane's size rounded to whole
 * pixels.
 */
package ztest;

import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTableRow;

public class Test_38_PaneCCControl2 extends Application
{
    Pane m_pane;
    CC_FlexTable m_ft;
    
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
        
        Scene scene = SceneBuilder.create()
        .root( m_pane =  new Pane() )
        .build();
        
        m_ft = new CC_FlexTable( null );
        m_pane.getChildren().add( m_ft );
        // The table gets padding 10 on all sides and 5 pixels between rows; the row loop below
        // sets 5 pixels between the columns of each row.
        m_ft.setPadding( 10, 10, 10, 10 );
        m_ft.setRowdistance( 5 );
        
        // 5 rows times 2 columns gives 10 buttons in total.
        for ( int i = 0; i < 5; i++ )
        {
            CC_FlexTableRow row = m_ft.createRow( "" );
            row.setColdistance( 5 );
            for ( int j = 0; j < 2; j++ )
            {
                CC_Button b = new CC_Button( null );
                b.getNode().setText( "Hallo Welt!" );
                // Each button is added to its row before its preferred size is set.
                m_ft.addComponentToRow( row, b );
                if ( j == 0 ) 
                { 
                    // The first column gets both preferred width -100 and height -20; the second
                    // column gets only width -100.
                    b.setPreferredSizeWidth( -100 );
                    b.setPreferredSizeHeight( -20 );
                }
                else
                {
                    b.setPreferredSizeWidth( -100 );
                }
            }
        }
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
        
        // The listeners are registered after show, so any later resize of the pane, such as
        // resizing the window, calls sizeContent.
        m_pane.heightProperty().addListener
        ( new ChangeListener<Number>() 
            {
                @ Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) 
                {
                    sizeContent();
                }
            }
        );
        m_pane.widthProperty().addListener
        ( new ChangeListener<Number>() 
            {
                @ Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) 
                {
                    sizeContent();
                }
            }
        );
        // The listeners fire only on later changes, so this direct call sizes the table once for
        // the pane's current size.
        sizeContent();
        
    }
    
    private void sizeContent()
    {
        // Runs before setBounds on every call, both from the listeners and from start.
        m_ft.drillDownChangeOfControlSize();
        // Rounding comes before the int cast, so a width of 399.6 becomes 400 rather than the 399
        // a plain cast would give.
        m_ft.setBounds
        ( 0
        , 0
        , (int) Math.round ( m_pane.getWidth() )
        , (int) Math.round ( m_pane.getHeight() )
        );
    }

}
