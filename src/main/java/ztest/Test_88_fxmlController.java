/*
 * Serves as an FXML controller: FXMLLoader creates it, injects the fields whose fx:id matches
 * firstName and result, and calls onHelloAction from the bound action to greet the typed name.
 */
package ztest;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

public class Test_88_fxmlController
{
    @FXML
    TextField firstName;
    
    @FXML
    Label result;
    
    public Test_88_fxmlController()
    {
        System.out.println("Hallo! Contrsuctor called");
        
    }
    
    @FXML
    public void onHelloAction(ActionEvent event)
    {
        System.out.println("onHelloAction called!");
        System.out.println("firstName = " + firstName);
        System.out.println("Result = " + result);
        result.setText("Hello " + firstName.getText());
    }
    
    /**
     * Both fields stay null until FXMLLoader has injected them, after the constructor runs, so
     * call this only after loading.
     */
    public void initFirstName(String value)
    {
        this.firstName.setText(value);
    }
    
}
