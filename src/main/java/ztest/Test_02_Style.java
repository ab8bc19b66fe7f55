/*
 * Builds a JavaFX window with builder classes: a styled text, two buttons and a text field, where
 * each button adds a stylesheet to the scene. The scene is kept in a field so that the button
 * handlers and setStyle1 can reach its stylesheet list. setStyle1 also runs once before the window
 * is shown.
 */
package ztest;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.control.TextFieldBuilder;
import javafx.scene.layout.VBoxBuilder;
import javafx.scene.text.Text;
import javafx.scene.text.TextBuilder;
import javafx.stage.Stage;

public class Test_02_Style extends Application {

    public static void main(String[] args) {
        launch(args);
    }

    Scene m_scene;

    Button m_button1;

    Button m_button2;

    Text m_text;

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");

        // m_text, m_button1 and m_button2 are assigned inside the builder chain. The style classes
        // specialText and specialtextfield are set here for the stylesheets to match.
        m_scene = SceneBuilder.create().width(500).height(400).root(VBoxBuilder.create().children(new Node[] { m_text = TextBuilder.create()
                .styleClass("specialText")
                .text("Hello World!").build(), m_button1 = ButtonBuilder.create().text("Button 1").minWidth(100).style(
                        "-fx-background-color:#FF0000,#FFFFFF80,#FFFFFF80;-fx-background-insets:0,5,10;-fx-border-color:#0000FF;-fx-border-width:3")
                .onAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        setStyle1();
                    }
                }).build(), m_button2 = ButtonBuilder.create().text("Button 2").minWidth(200).onAction(new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent event) {
                        setStyle2();
                    }
                }).build(), TextFieldBuilder.create().text("Hallo").prefWidth(100).style("-fx-background-color:inherit,#c0c0c0")
                .styleClass("specialtextfield").build() }).build()).build();

        primaryStage.setScene(m_scene);
        setStyle1();
        primaryStage.show();
    }

    private void setStyle1() {
        // The sheet is looked up on the classpath under the ztest package; getResource returns
        // null when it is missing, and toExternalForm then throws.
        String s = Test_02_Style.class.getResource("/ztest/style1.css").toExternalForm();
        // addAll appends without checking for duplicates, so each click adds the same sheet again.
        // Later sheets take precedence for equal selectors, so clicking Button 1 after Button 2
        // puts style1 last again.
        m_scene.getStylesheets().addAll(s);
    }

    private void setStyle2() {
        // This path is resolved from the classpath root, not from the ztest package.
        String s = Test_02_Style.class.getResource("/style2.css").toExternalForm();
        m_scene.getStylesheets().addAll(s);
    }

}
