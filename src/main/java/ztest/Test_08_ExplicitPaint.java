/*
 * Displays a red pane whose rounded aqua square is kept 100 pixels in from the pane's bottom-right
 * corner while the window is resized. The nested MyPane listens to both its width and its height
 * properties. Either listener repositions the square from the pane's current size, so a change on
 * one axis still uses the other axis's latest value.
 */
package ztest;

import javafx.application.Application;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.scene.SceneBuilder;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.RectangleBuilder;
import javafx.stage.Stage;

public class Test_08_ExplicitPaint extends Application {
	
	public class MyPane extends Pane {
		Rectangle m_rect;
		DoubleProperty m_height = new SimpleDoubleProperty();
		DoubleProperty m_width = new SimpleDoubleProperty();
		public MyPane () {
			setStyle("-fx-background-color: #FF0000");
			// Starts at (100,100) with size 100 and corner arcs of 20; the listeners move it once
			// the pane gets its size.
			m_rect = RectangleBuilder.create().width(100).height(100).x(100).y(100).arcWidth(20).arcHeight(20).fill(Color.AQUA).build();
			getChildren().add(m_rect);
			widthProperty().addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue,
						Number newValue) {
					System.out.println("Width Property Changed! " + observable + "/" + oldValue + "/" + newValue);
					// Example: a pane 500 wide and 400 high puts the square's top-left corner at
					// (400,300), so its far corner meets the pane's bottom-right corner. A pane
					// narrower than 100 gives a negative x.
					m_rect.setX(getWidth()-100);
					m_rect.setY(getHeight()-100);
				}
			});
			heightProperty().addListener(new ChangeListener<Number>() {
				@Override
				public void changed(ObservableValue<? extends Number> observable, Number oldValue,
						Number newValue) {
					System.out.println("Width Property Changed! " + observable + "/" + oldValue + "/" + newValue);
					// Repeats the width listener's placement so that resizes changing only the
					// height also move the square.
					m_rect.setX(getWidth()-100);
					m_rect.setY(getHeight()-100);
				}
			});
		}
		
	}
	
    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) {
        primaryStage.setTitle("Hello World!");
        
        Scene scene = SceneBuilder.create()
        		.root(
        				new MyPane()
        		)
        		.build();
        
       
        primaryStage.setScene(scene);
        primaryStage.show();
        
    }
}
