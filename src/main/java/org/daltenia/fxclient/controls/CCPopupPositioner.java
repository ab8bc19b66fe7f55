package org.daltenia.fxclient.controls;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.stage.Window;

import org.daltenia.clientfx.util.valuemgmt.RectangleData;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;

/**
 * Positions popups on the screen. Placements around a reference node are tried in a fixed order;
 * if none fits, the popup is centered in the owner window and then on the screen.
 */
public class CCPopupPositioner implements ICCConstants {
	
	/**
	 * Position in whole screen pixels. The no-argument constructor leaves both values at 0.
	 */
	public static class LeftTop {
		
		int m_left;
		int m_top;
		
		public LeftTop() {
			
		}
		
		public LeftTop( int left, int top ) {
			m_left = left;
			m_top = top;
		}
		
		public int getLeft() {
			return m_left;
		}
		
		public int getTop() {
			return m_top;
		}
		
	}
	
	public static LeftTop calculateLeftTop(
			Window	owner,
			Node  	componentReference,
			int		width,
			int		height ) {

		RectangleData gdRect = CCFxUtil.findScreen(componentReference);
		
		return calculateLeftTop( owner, gdRect, componentReference, width, height );
		
	}
	 
	private static LeftTop calculateLeftTop(
							Window	owner,
							RectangleData		screenRect,
							Node  	componentReference,
							int		width,
							int		height ) {
		
		// With no reference node, the current focus owner is used as the anchor.
		if( componentReference == null ) {
			componentReference = CCFocusSetter.getFocusOwner();
		}

		return calculateLeftTop(owner, screenRect, width, height, componentReference);	
	}
	
	/**
	 * Positions a popup in relation to the opener.
	 * @param popup	the CCPopup which should be positioned
	 * @param opener	the control which is in focus, or which was opener
	 * @return the position which was set
	 */
	public static LeftTop positionPopup( CCPopup popup, CC_Control opener ) {
		// The opener must already sit in a scene that has a window, because getScene().getWindow()
		// is dereferenced.
		RectangleData gdRect = CCFxUtil.findScreen(opener);
		LeftTop lt = calculateLeftTop( opener.getScene().getWindow(), gdRect, opener, (int)popup.getWidth(), (int)popup.getHeight() );
		popup.setX(lt.getLeft());
		popup.setY(lt.getTop());
		return lt;
	}
	
	public static LeftTop calculateLeftTop(
			Window	owner,
			RectangleData 	screenRect,
			int		width,
			int		height,
			Node  	componentReference ) {

		try {
			
			return calculateLeftTopInternally(owner, screenRect, width, height, componentReference);
			
		} catch( Throwable t ) {
			
			return calculateLeftTopInternally(owner, screenRect, width, height, componentReference);
		}
	}		
	
	/**
	 * Placements tried in order: below, above, left, and above with right edges aligned. The first
	 * one inside screenRect wins. A node without a parent, or any exception, skips to the
	 * centering fallbacks. Never returns null.
	 */
	private static LeftTop calculateLeftTopInternally(
									Window	owner,
									RectangleData 	screenRect,
									int		width,
									int		height,
									Node  	componentReference ) {
		
		LeftTop result = new LeftTop();

		try {
			if (componentReference.getParent() != null) {

				Point2D fop = CCFxUtil.getScreenPosition(componentReference);

				// alignment right below the component reference

				result.m_top = (int) (fop.getY() + componentReference.getLayoutBounds().getHeight() * CCScalePane.getScale());
				result.m_left = (int) (fop.getX());

				if (checkIfPopupCollides(screenRect, result.m_left, result.m_top, width, height) == false) {
					return result;
				}

				// alignment above the component reference
				result.m_top = (int) (fop.getY() - height * CCScalePane.getScale());
				result.m_left = (int) (fop.getX());

				if (checkIfPopupCollides(screenRect, result.m_left, result.m_top, width, height) == false) {
					return result;
				}

				// alignment to the left of the component reference
				result.m_top = (int) (fop.getY());
				// Offsets use the scale because fop is the position of the scaled node on the
				// screen.
				result.m_left = (int) (fop.getX() - width * CCScalePane.getScale());

				if (checkIfPopupCollides(screenRect, result.m_left, result.m_top, width, height) == false) {
					return result;
				}

				// alignment above the component reference but with right alignment

				result.m_top = (int) (fop.getY() - height * CCScalePane.getScale());
				// Right edges aligned. For example, x=100, popup width 200, node width 80 and
				// scale 1 give left -20, so both right edges end at 180.
				result.m_left = (int) (fop.getX() - width * CCScalePane.getScale() + componentReference.getLayoutBounds().getWidth() * CCScalePane.getScale());

				if (checkIfPopupCollides(screenRect, result.m_left, result.m_top, width, height) == false) {
					return result;
				}
			}

		} catch (Throwable e) {
			// the position of componentReference cannot be evaluated - fall back to centering
		}
		
		// center the popup within the owner window
		result.m_left = (int)(owner.getX() + owner.getWidth()/2 - width/2);
		result.m_top = (int)(owner.getY() + owner.getHeight()/2 - height/2);
		
		// Clamps only the top and left edges. A popup larger than the screen still reaches past
		// the right or bottom edge, and the check below then reports it.
		if( result.m_left < screenRect.x ) {
			result.m_left = screenRect.x;
		}
		if( result.m_top < screenRect.y ) {
			result.m_top = screenRect.y;
		}
		
		// If the window-centered position fits on the screen it is kept; otherwise the screen
		// center is used.
		if( checkIfPopupCollides(screenRect, result.m_left, result.m_top, width, height) == false ) {
			return result; 
		}

		// no other approach worked .. put the popup in the center of the screen

		result.m_left = screenRect.x + (screenRect.width - width) / 2;
		// For example, screen x=0, width 1000 and popup width 400 give left 300. A popup wider
		// than the screen gets a negative offset, which the clamp below resets to screenRect.x.
		result.m_top = screenRect.y + (screenRect.height - height) / 2;
		if( result.m_left < screenRect.x ) {
			result.m_left = screenRect.x;
		}
		if( result.m_top < screenRect.y ) {
			result.m_top = screenRect.y;
		}
		
		return result;
	}

	/**
	 * True if the box reaches outside rect on any side. Touching a border exactly still counts as
	 * inside, so left+width == rect.x+rect.width is accepted.
	 */
	public static boolean checkIfPopupCollides( RectangleData rect, int left, int top, int width, int height ) {
		
		// check collision with left border
		if( left < rect.x ) {
			return true; 
		}
		
		// check collision with right border
		if( left + width > rect.x + rect.width ) {
			return true; 
		}
		
		// check collision with top border
		if( top < rect.y ) {
			return true; 
		}
		
		// check collision with bottom border
		if( top + height > rect.y + rect.getHeight() ) {
			return true; 
		}
		
		return false;
	}
}
