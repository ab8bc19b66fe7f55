/*
 * Opens a 400x150 window showing one 100x100 button inside a Group subclass that turns its content
 * 45 degrees about both X and Y, seen through a perspective camera. The root group is shifted 50
 * pixels down inside the scene.
 */
package ztest;

import javafx.application.Application;
import javafx.scene.Group;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBuilder;
import javafx.scene.paint.Color;
import javafx.scene.transform.Rotate;
import javafx.stage.Stage;

public class Test_16_Cube extends Application
{
    @Override
    public void start(Stage stage) throws Exception 
    {
        stage.setTitle("Cube 3D");
        // Only the size argument affects what is drawn: it becomes the button's preferred width
        // and height.
        Cube c  = new Cube(100, Color.RED, 1);

        Group root = new Group(c);
        // Moves the whole group 50 pixels down inside the 150-pixel-high scene.
        root.setTranslateY( 50 );
        Scene s = new Scene(root, 400,150);

        s.setCamera
        ( new PerspectiveCamera()
        );

        stage.setScene(s);
        stage.show();
    }

    public static void main(String[] args) 
    {
        launch(args);
    }
    
    
    /**
     * Group holding a rotated button.
     */
    public class Cube extends Group
    {
        final Rotate rx = new Rotate( 45, Rotate.X_AXIS);
        final Rotate ry = new Rotate( 45, Rotate.Y_AXIS);
        final Rotate rz = new Rotate( 0,  Rotate.Z_AXIS);

        public Cube(double size, Color color, double shade)
        {
            // The rotations are held in final fields, so their angle properties can be changed
            // after construction to re-angle the group; rx acts first on the child's coordinates,
            // then ry, then rz.
            getTransforms().addAll( rz, ry, rx );
            getChildren().addAll
            ( ButtonBuilder.create()
                .prefWidth( size )
                .prefHeight( size )
                .text( "Hallo" )
                .build()
            );
        }
    }
}
