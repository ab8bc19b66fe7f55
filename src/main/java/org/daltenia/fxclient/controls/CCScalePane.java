package org.daltenia.fxclient.controls;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

import org.daltenia.client.util.log.CLog;

/**
 * Applies one scale factor to its children through scaleX/scaleY. The factor is static, so all
 * panes and the popup positioning share it.
 */
public class CCScalePane extends Pane {
	
	private static double s_scale = 1.0;
	
	/**
	 * -1 means no menu font size override; it is set only while the scale differs from 1.0.
	 */
	private static int s_menuFontSize = -1;
	
	public static double getScale() {
		return s_scale;
	}
	
	public static int getMenuFontSize() {
		return s_menuFontSize;
	}
	
	/**
	 * Changes the scale for every pane. Existing panes pick up the new value on their next
	 * layoutChildren.
	 */
	public static void updateScale( double scale ) {
    	CLog.L.log(CLog.LL_INF, "Scale was updated to " + scale );
		s_scale = scale;
		if( s_scale != 1.0 ) {
			// Based on a 12 pt menu font; scale 1.5 gives 18.
			s_menuFontSize = (int)Math.round(scale * 12.0d);
		}
		else {
			s_menuFontSize = -1;
		}
	}
	
	public CCScalePane() {
		setStyle("-fx-background-color: transparent");
	}
	
	public CCScalePane( Node content ) {
		setStyle("-fx-background-color: transparent");
		getChildren().add(content);
	}
	
	public void applyScale( double scale ) {
		updateScale( scale );
		for( Node node: getChildren() ) {
	    	CLog.L.log(CLog.LL_INF, "Setting scale in: " + node.getClass().getSimpleName() );
			if( node.getScaleX() != s_scale ) {
				node.setScaleX(s_scale);
			}
			if( node.getScaleY() != s_scale ) {
				node.setScaleY(s_scale);
			}
	    	CLog.L.log(CLog.LL_INF, "           Scale: " + node.getScaleX() );
		}
	}
	
    @Override protected void layoutChildren() {
		// NOTE:
		//
		// The scale factor is applied using scaleX/scaleY. The widths and heights which are
		// requested from the regions do not take the scale into account, so FX alone would not
		// place the scaled components correctly.
		//
		// Therefore each child is resized to the available width and height divided by scale,
		// and left and top are adjusted by half of the scaling overlap:
		//
		// left = width/scale*(scale-1)/2

        for (Node node: getChildren()) {
    		if( node.getScaleX() != s_scale ) {
    			node.setScaleX(s_scale);
    		}
    		if( node.getScaleY() != s_scale ) {
    			node.setScaleY(s_scale);
    		}
			// For example, a 600x400 pane at scale 1.5 lays the child out at 400x266.7. Scaling
			// around its center makes it 600x400 on screen, so it is moved by 100 and 66.7 to let
			// the scaled bounds start at 0,0.
			node.resize(getWidth()/s_scale, getHeight()/s_scale);
			node.relocate( getWidth()/s_scale*((s_scale-1)/2), getHeight()/s_scale*((s_scale-1)/2) );
		}
    }
}
