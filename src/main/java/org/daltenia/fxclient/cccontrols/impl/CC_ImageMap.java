/*
 * Lays clickable regions over an image. setImageAreas stores a CSV list of area specs, and
 * updateImageAreas turns each "poly" or "rect" entry into a transparent MyPolygon child. Each
 * polygon highlights while the mouse is over it and clears on exit. A click that matches
 * m_imageareainvokeevent reports the polygon's map id and click count to the listener. Any entry
 * that throws while being parsed is skipped silently, and the remaining entries are still built.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Polygon;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ImageMap 
	extends CC_Image
{
	/**
	 * Raw area spec string from setImageAreas; null or empty produces no polygons.
	 */
	String m_imageareas;
	/**
	 * Hit region carrying the map id sent to the listener and an optional tooltip text.
	 */
	class MyPolygon
		extends Polygon
	{
		String i_mapId;
		String i_mapText;
		public MyPolygon(String mapId, String mapText, double...d )
		{
			super(d); 
			// Handlers are installed before the id is assigned; this is harmless because the id is
			// only read when a click arrives.
			init();
			i_mapId = mapId;
			i_mapText = mapText;
			if (i_mapText != null)
			{
				Tooltip tt = new Tooltip(i_mapText);
				Tooltip.install(this, tt);
			}
		}
		private void init()
		{
			setStyle("-fx-cursor: hand");
			setFill(Color.TRANSPARENT);
			// One handler for every mouse event type, which then branches on enter, exit and
			// click.
			this.addEventHandler(MouseEvent.ANY, new EventHandler<MouseEvent>() {   
	            public void handle(MouseEvent event) {
	            	if (event.getEventType() == MouseEvent.MOUSE_ENTERED)
	            	{
	    				setFill(FXValueManager.decodeColor("#FFFF0080"));
	            	}
	            	else if (event.getEventType() == MouseEvent.MOUSE_EXITED)
	            	{
	    				setFill(Color.TRANSPARENT);
	            	}
	            	else if (event.getEventType() == MouseEvent.MOUSE_CLICKED)
	            	{
	                    // The invoke event is read at click time, so calling
	                    // setImageareainvokeevent later also changes the behaviour of polygons
	                    // that already exist.
	                    boolean fits = CCFxUtil.checkIfMouseEventMatchesInvokeevent(m_imageareainvokeevent, event);
	                    
	                    if (fits)
	                    {
	                    	if (m_listener != null)
	                    	{
	                    		// Passes the outer image map, not the polygon, so one listener can
	                    		// serve several maps.
	                    		m_listener.reactOnClick(CC_ImageMap.this, i_mapId, event.getClickCount());
	                    	}
	                    }  	                		
	            	}
	            }
	        });			
		}
	}
	public static interface IListener
	{
		public void reactOnClick( CC_ImageMap imageMap, String mapId, int clickCount );
	}
	List<MyPolygon> m_polies = new ArrayList<MyPolygon>();
	/**
	 * Default click filter handed to CCFxUtil for matching.
	 */
	String m_imageareainvokeevent = "leftanyclick";
	IListener m_listener;
	public CC_ImageMap(IImageLoader imageLoader)
	{
		super(imageLoader);
	}
	public void setListener( IListener listener )
	{
		m_listener = listener;
	}
	public void setImageAreas( String value )
	{
		m_imageareas = value;
		updateImageAreas();
	}
	@Override
	protected void layoutCCChildren(int width, int height)
	{
		super.layoutCCChildren(width, height);
	}
	/**
	 * @return the imageareainvokeevent
	 */
	public String getImageareainvokeevent() {
		return m_imageareainvokeevent;
	}
	/**
	 * @param imageareainvokeevent the imageareainvokeevent to set
	 */
	public void setImageareainvokeevent(String imageareainvokeevent) {
		this.m_imageareainvokeevent = imageareainvokeevent;
	}
	private void updateImageAreas()
	{
		// remove previous areas
		for ( MyPolygon poly: m_polies)
		{
			// Old polygons must leave the scene graph before the list is cleared; otherwise they
			// would stay visible and clickable.
			getChildren().remove(poly);
		}
		m_polies.clear();
		
		// create new ones
		if (m_imageareas == null || m_imageareas.length() == 0) 
			return;
			
		// Each CSV element is one area call such as poly(...) or rect(...).
		String[] areas = ValueManager.decodeCSV(m_imageareas);
		for ( String area: areas )
		{
			try
			{
				String areaTYpe = ValueManager.decodeMethodName(area);
				String[] areaParams = ValueManager.decodeMethodParams(area);
				
				// Parameters are id, text, then x,y pairs; poly(1,'Text',163,326,207,329,183,367)
				// gives 8 params, 6 coords and 3 points. A coordinate that fails to decode becomes
				// 0.0.
				if (areaTYpe.equals("poly"))
				{
					// poly( 1,'Text',
				    String mapId = areaParams[0];
				    String mapText = areaParams[1];
					
					// 163,326,207,329,183,367,122,407,149,365,114,337)
				    double[] coords = new double[areaParams.length-2];
				    for ( int i = 0; i < coords.length; i++ )
				    {
				    	coords[i] = ValueManager.decodeDouble( areaParams[i+2], 0.0 );
				    }
				    				
					// create polygon
					MyPolygon poly = new MyPolygon( mapId, mapText, coords
						);
					m_polies.add(poly);
					getChildren().add(poly);
				}
				
				// Separate if, so any type other than poly or rect adds nothing. Fewer than 6
				// params throws and the area is skipped.
				if (areaTYpe.equals("rect"))
				{
					// rect( 1,'Text',30,316,66,357)
				    String mapId = areaParams[0];
				    String mapText = areaParams[1];
					// Params 4 and 5 are width and height, not corners:
					// rect(1,'Text',30,316,66,357) spans x 30..96 and y 316..673.
					double x1 = ValueManager.decodeDouble(areaParams[2],0.0);
					double y1 = ValueManager.decodeDouble(areaParams[3],0.0);
					double x2 = x1 + ValueManager.decodeDouble(areaParams[4],0.0);
					double y2 = y1 + ValueManager.decodeDouble(areaParams[5],0.0);
									
					// Corners go in order top-left, top-right, bottom-right, bottom-left.
					MyPolygon poly = new MyPolygon( mapId, mapText, 
						x1,y1, 
						x2,y1,
						x2,y2,
						x1,y2
						);
					m_polies.add(poly);
					getChildren().add(poly);
				}
			}
			catch ( Throwable e ) {}			
		}

		
		
	}
}
