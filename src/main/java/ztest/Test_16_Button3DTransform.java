/*
 * Shows a row with two 100x100 rectangles around two 200x200 buttons, drawn through a perspective
 * camera. start builds the scene first and keeps the row and the first button in fields by
 * assigning them inside the builder chain. It then gives that first button a translation and three
 * rotations, so it shows turned about its Y axis while the second button stays flat beside it for
 * comparison.
 */
package ztest;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.layout.HBox;
import javafx.scene.layout.HBoxBuilder;
import javafx.scene.shape.RectangleBuilder;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Translate;
import javafx.scene.transform.TranslateBuilder;
import javafx.stage.Stage;

public class Test_16_Button3DTransform extends Application
{
    
    Button m_button;
    HBox m_hbox;
    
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
        // Shared preferred width and height of both buttons, so the turned button and the flat one
        // start out the same size.
        float size = 200;
        
        primaryStage.setTitle("Hello World!");
        
        // The perspective camera gives the Y rotation its depth; with the default parallel camera
        // the turned button would only look narrower, with no foreshortening.
        Scene scene = SceneBuilder.create()
                .camera( new PerspectiveCamera() )
                .root
                ( m_hbox = HBoxBuilder.create()
                    .padding( new Insets ( 100 ))
                    .children
                    (
                        RectangleBuilder.create()
                            .width( 100 )
                            .height( 100 )
                            .build()
                    ,
                        m_button = ButtonBuilder.create()
                            .prefWidth ( size )
                            .prefHeight ( size )
                            .text ( "Hallo!" )
                            .build(),
                            
                        ButtonBuilder.create()
                            .prefWidth ( size )
                            .prefHeight ( size )
                            .text ( "Ref!" )
                            .build()
                            
                    ,
                        RectangleBuilder.create()
                            .width( 100 )
                            .height( 100 )
                            .build()
                            
                                
                    )
                    .build()
                ).build();

        // Moves the button 50 pixels down in its parent's coordinates; x and z stay zero.
        Translate t = TranslateBuilder.create()
                .x(0)
                .y (50)
                .z( 0 )
                .build();

        // Only ry has a non-zero angle, so the net effect is a -45 degree turn about Y; the pivot
        // defaults to the local origin, so the button swings about its top-left corner's vertical
        // line rather than its centre.
        Rotate rx = new Rotate(0,  Rotate.X_AXIS);
        Rotate ry = new Rotate(-45,  Rotate.Y_AXIS);
        Rotate rz = new Rotate(0,   Rotate.Z_AXIS);

        // m_button is non-null here only because the builder chain above assigned it. The
        // transform listed last acts first on the node's coordinates: rx, then ry, then rz rotate
        // in local space, and t then moves the rotated result.
        m_button.getTransforms().addAll( t, rz, ry, rx );
                
        
        
        primaryStage.setScene(scene);
        primaryStage.show(); 
    }

}
