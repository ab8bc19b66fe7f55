/*
 * Shows a content control scaled and shifted inside a clipped area, with the scale changed by
 * control plus mouse wheel, and the view moved by the plain wheel or by dragging. Event handling
 * only updates the fields for scale, shift and zoom anchor. It then triggers layout, directly or
 * through notifyChangeOfControlSize. layoutCCChildren chooses the scale, and performScale centers
 * the scaled content and adds the shift. Until a user operation happens, every layout resets to
 * the default zoom level. After one, the user's scale and shift are kept but never go below the
 * scale at which the whole content fits.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Stack;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Rectangle;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.page.GlobalEventHandler;

/**
 * Control that wraps itself around some other control so that this other control
 * gets some zooming functionality. The wrapped control has to offer a CC
 * control.
 */
public class CC_ZoomContent<CONTENTCLASS extends CC_Control> extends CC_Control {

	public enum ZoomLevel {
		FILL, HEIGHT, WIDTH;
	}

	static double SCALEDELTA = 0.5;

	/**
	 * A negative value means no user-chosen scale, so the next layout computes one; otherwise it
	 * is the scale the user zoomed to.
	 */
	double m_contentScale = -1;
	double m_actualScale = 1;
	CONTENTCLASS m_content;
	/**
	 * Zoom anchor: the mouse position when zooming, in scene, own and content coordinates. It is
	 * set by updateScale and used once, then cleared, by performScale.
	 */
	Point2D m_scenePointWhenZooming = null;
	Point2D m_myPointWhenZooming = null;
	Point2D m_contentPointWhenZooming = null;

	Point2D m_mousePressedPoint = null;
	Point2D m_mousePressedContentPosition = null;

	double m_contentShiftX = 0;
	double m_contentShiftY = 0;

	boolean m_zoomingEnabled = true;

	/**
	 * While false, each layout calls resetCurrentZoom and falls back to the default zoom level,
	 * even after a resize.
	 */
	boolean m_userOperationHappened = false;

	ZoomLevel m_defaultZoomLevel = ZoomLevel.FILL;

	public CC_ZoomContent(IImageLoader imageLoader, CONTENTCLASS content) {
		super(imageLoader);
		m_content = content;
		addCCControl(content);
	}

	public ZoomLevel getDefaultZoomLevel() {
		return m_defaultZoomLevel;
	}

	public void setDefaultZoomLevel(ZoomLevel defaultZoomLevel) {
		m_defaultZoomLevel = defaultZoomLevel;
		resetCurrentZoom();
	}

	public boolean isZoomingEnabled() {
		return m_zoomingEnabled;
	}

	public void setZoomingEnabled(boolean zoomingEnabled) {
		m_zoomingEnabled = zoomingEnabled;
		notifyChangeOfControlSize();
	}

	public void resetCurrentZoom() {
		m_contentScale = -1;
		m_contentShiftX = 0;
		m_contentShiftY = 0;
		m_scenePointWhenZooming = null;
		m_contentPointWhenZooming = null;
		m_myPointWhenZooming = null;
		m_userOperationHappened = false;
	}

	@Override
	protected CCDimension calculateMinimumSize() {
		if (m_zoomingEnabled) {
			// With zooming the content is scaled to the available area, so only a small fixed
			// minimum is reported.
			return new CCDimension(100, 100);
		} else
			return m_content.getMinimumSize();
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		// the content, however scaled or shifted, is seen within this control only
		setClip(new Rectangle(0, 0, width, height));

		if (!m_zoomingEnabled) {
			m_content.setBounds(0, 0, width, height);
		} else {

			// position should always in any case be kept - if there was
			// a user operation before
			if (!m_userOperationHappened)
				resetCurrentZoom();

			m_content.getMinimumSize();

			// No user scale yet: compute one from the zoom level and drop any shift.
			if (m_contentScale < 0) {
				if (!m_userOperationHappened)
					m_actualScale = calculateMinScale(width, height, m_defaultZoomLevel);
				else
					m_actualScale = calculateMinScaleFill(width, height);
				m_contentShiftX = 0;
				m_contentShiftY = 0;
				if (!m_userOperationHappened)
					performScale(width, height, m_defaultZoomLevel);
				else
					performScaleFill(width, height);

				m_contentScale = m_actualScale;
			} else {
				// A user scale below the fit-completely scale is replaced by that scale, and the
				// shift is dropped, so the content never becomes smaller than the area allows.
				double minScale = calculateMinScaleFill(width, height);

				m_actualScale = m_contentScale;
				if (minScale >= m_actualScale) {
					m_actualScale = minScale;
					m_contentScale = -1;
					m_contentShiftX = 0;
					m_contentShiftY = 0;
				}
				performScaleFill(width, height);
			}
		}
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
		if (m_zoomingEnabled) {
			if (ccEvent.getId() == EVENT_wheelUp) {
				// wheel: zoom in with control key, otherwise shift content
				if (GlobalEventHandler.getControlKeyIsPressed()) {
					m_userOperationHappened = true;
					// Adds half the current scale, so scale 2 becomes 3. The matching wheel-down
					// step below subtracts a third, so 3 goes back to 2.
					updateScale(m_actualScale / 2, ccEvent);
				} else {
					m_userOperationHappened = true;
					// Shifts the content by a quarter of this control's height per wheel step.
					m_contentShiftY = m_contentShiftY + getHeight() / 4;
					layoutCCChildren((int) getWidth(), (int) getHeight());
				}
			} else if (ccEvent.getId() == EVENT_wheelDown) {
				// wheel: zoom out with control key, otherwise shift content
				if (GlobalEventHandler.getControlKeyIsPressed()) {
					m_userOperationHappened = true;
					updateScale(-m_actualScale / 3, ccEvent);
				} else {
					m_userOperationHappened = true;
					m_contentShiftY = m_contentShiftY - getHeight() / 4;
					layoutCCChildren((int) getWidth(), (int) getHeight());
				}
			} else if (ccEvent.getId() == EVENT_mousePressed) {
				MouseEvent me = ccEvent.getMouseEvent();
				m_mousePressedPoint = new Point2D(me.getSceneX(), me.getSceneY());
				// Stored in local coordinates so drag deltas are measured in the same space as the
				// shift.
				m_mousePressedPoint = sceneToLocal(m_mousePressedPoint);
			} else if (ccEvent.getId() == EVENT_mouseDragged) {
				// A drag event already marked with 3 is skipped, and this handler marks it, so the
				// shift is applied at most once per event.
				if (!ccEvent.checkIfAlreadyProcessed(3)) {
					ccEvent.markAsAlreadyProcessed(3);
					m_userOperationHappened = true;
					MouseEvent me = ccEvent.getMouseEvent();
					Point2D nowPoint = new Point2D(me.getSceneX(), me.getSceneY());
					nowPoint = sceneToLocal(nowPoint);
					m_contentShiftX = m_contentShiftX + (nowPoint.getX() - m_mousePressedPoint.getX());
					m_contentShiftY = m_contentShiftY + (nowPoint.getY() - m_mousePressedPoint.getY());
					// The reference point moves to the current position, so each drag event adds
					// only the movement since the previous one.
					m_mousePressedPoint = nowPoint;
					layoutCCChildren((int) getWidth(), (int) getHeight());
				}
			}
		}
	}

	private void updateScale(double scaleDelta, CC_Event ccEvent) {
		double scrollX = ccEvent.getScrollEvent().getSceneX();
		double scrollY = ccEvent.getScrollEvent().getSceneY();
		m_scenePointWhenZooming = new Point2D(scrollX, scrollY);
		m_myPointWhenZooming = sceneToLocal(scrollX, scrollY);
		m_contentPointWhenZooming = m_content.sceneToLocal(scrollX, scrollY);
		// Starts from the scale currently shown. It may differ from m_contentScale, which is
		// negative while no user scale exists.
		m_contentScale = m_actualScale;
		m_contentScale = m_contentScale + scaleDelta;

		double minScale = calculateMinScaleFill(getWidth(), getHeight());
		// Clamped to the fit-completely scale. The anchor is cleared because performScale then
		// recenters without a mouse anchor.
		if (m_contentScale <= minScale) {
			m_contentScale = minScale;
			m_scenePointWhenZooming = null;
			m_contentPointWhenZooming = null;
			m_myPointWhenZooming = null;
		}

		notifyChangeOfControlSize();
	}

	private double calculateMinScale(double width, double height, ZoomLevel zoomLevel) {
		CCDimension contentDim = m_content.getMinimumSize();
		// Example: content 200x100 in a 400x400 area gives scaleWidth 2 and scaleHeight 4; HEIGHT
		// returns 4, WIDTH 2, FILL the smaller, 2.
		double scaleWidth = width / contentDim.width;
		double scaleHeight = height / contentDim.height;
		if (zoomLevel == ZoomLevel.HEIGHT) {
			// scale so that the content fills the height
			return scaleHeight;
		} else if (zoomLevel == ZoomLevel.WIDTH) {
			// scale so that the content fills the width
			return scaleWidth;
		} else {
			// the smaller scale is taken so that the content fits completely
			double scale;
			if (scaleWidth < scaleHeight) {
				scale = scaleWidth;
			} else {
				scale = scaleHeight;
			}
			return scale;
		}
	}

	private double calculateMinScaleFill(double width, double height) {
		return calculateMinScale(width, height, ZoomLevel.FILL);
	}


	private void performScaleFill(int width, int height) {
		performScale(width, height, ZoomLevel.FILL);
	}
	
	private void performScale(int width, int height, ZoomLevel zoomLevel) {

		CCDimension contentDim = m_content.getMinimumSize();
		
		double scale = m_actualScale;
		m_content.setScaleX(scale);
		m_content.setScaleY(scale);
		m_content.setScaleZ(1.0001);

		// JavaFX scales a node about its center, so half of the growth is added back to keep the
		// scaled box's left edge at the computed position. Example: width 200, scale 2 and area
		// width 400 give x = 100 + 0 = 100, so the visible left edge is 100 + 100 - 200 = 0.
		double x = scale * contentDim.width - contentDim.width;
		double y = scale * contentDim.height - contentDim.height;
		x = x / 2;
		y = y / 2;

		// Adds half of the free space, so the scaled content is centered; when it is larger than
		// the area the value is negative.
		x = x + ((double) width - scale * (double) contentDim.width) / 2;
		y = y + ((double) height - scale * (double) contentDim.height) / 2;
		m_content.setBounds((int) x, (int) y, contentDim.width, contentDim.height);

		// if necessary: correct layout according to zoom level
		if (zoomLevel == ZoomLevel.WIDTH) {
			// Cancels the vertical centering so the scaled content starts at the top edge.
			// Example: area height 400 and scaled height 200 shift it up by 100.
			m_contentShiftY = m_contentShiftY + (-1) * (((double) height - scale * (double) contentDim.height) / 2);
		}
		else if (zoomLevel == ZoomLevel.HEIGHT) {
			m_contentShiftX = m_contentShiftX + (-1) * (((double) width - scale * (double) contentDim.width) / 2);
		}

		// Finds where the content point that was under the mouse has moved after rescaling, and
		// sets the shift so it lies under the mouse again. The shift is replaced, not added to.
		if (m_scenePointWhenZooming != null) {
			Point2D currentContentPoint = m_content.sceneToLocal(m_scenePointWhenZooming);
			double diffX = currentContentPoint.getX() - m_contentPointWhenZooming.getX();
			double diffY = currentContentPoint.getY() - m_contentPointWhenZooming.getY();
			m_contentShiftX = diffX * scale;
			m_contentShiftY = diffY * scale;
			m_scenePointWhenZooming = null;
			m_contentPointWhenZooming = null;
			m_myPointWhenZooming = null;
		}

		// Bounds are set a second time only when there is a shift to apply on top of the centered
		// position.
		if (m_contentShiftX != 0 || m_contentShiftY != 0) {
			m_content.setBounds((int) (x + m_contentShiftX), (int) (y + m_contentShiftY), contentDim.width, contentDim.height);
		}

	}

}
