/*
 * Opens a 500 by 500 window holding a CC_ButtonStack. Three buttons are obtained from its
 * createButton and labelled, and a CC_Pane is set as its content. The first button is selected
 * before the stack is added to the root pane and given bounds of 200 by 400 at the origin.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_ButtonStack;
import org.daltenia.fxclient.cccontrols.impl.CC_Pane;

public class Test_43_ButtonStack extends Application {

    CC_ButtonStack m_bs;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        Pane p = new Pane();
        Scene scene = new Scene(p, 500, 500);

        m_bs = new CC_ButtonStack(null, null);
        CC_Button b1 = m_bs.createButton();
        b1.setText("Button 1");
        CC_Button b2 = m_bs.createButton();
        b2.setText("Button 2");
        CC_Button b3 = m_bs.createButton();
        b3.setText("Button 3");
        m_bs.setContent(new CC_Pane(null));
        m_bs.selectButton(b1, false);
        
        p.getChildren().add(m_bs);
        
        m_bs.setBounds(0, 0, 200, 400);

        primaryStage.setScene(scene);
        primaryStage.show();

    }

}
