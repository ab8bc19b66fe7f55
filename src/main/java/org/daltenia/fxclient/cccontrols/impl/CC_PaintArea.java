/*
 * Places pane items (child controls) and line items (plain JavaFX groups) by bounds, each item
 * owning a Movement that holds its current and target bounds. setNextBounds starts a Timeline that
 * drives the movement's fraction from 0 to 1. Each change of the fraction triggers a relayout,
 * where layoutCCChildren reads the interpolated bounds to place panes and redraw lines. The
 * minimum size already covers the target bounds, so the area has its final size while items move.
 * Items are removed through the remove methods, which also stop their animation.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;
import javafx.util.Duration;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Area with freely placed panes and lines (from the top left to the bottom right corner of their
 * bounds). New bounds given by setNextBounds are reached by an animation.
 */
public class CC_PaintArea extends CC_Control {

	public static interface IPaintAreaLineItemListener {
		/**
		 * Only clicks are passed, and only while the line is enabled.
		 */
		void reactOnMouseEvent(PaintAreaLineItem item, MouseEvent mouseEvent);
	}

	List<PaintAreaLineItem> m_lineItems = new ArrayList<PaintAreaLineItem>();

	List<PaintAreaPaneItem> m_paneItems = new ArrayList<PaintAreaPaneItem>();

	public CC_PaintArea(IImageLoader imageLoader) {
		super(imageLoader);
	}

	public PaintAreaLineItem createPaintAreaLineItem() {
		PaintAreaLineItem result = new PaintAreaLineItem();
		m_lineItems.add(result);
		// Only the group is added to the children; its shapes are positioned in update, not by
		// setBounds.
		getChildren().add(result.i_group);
		return result;
	}

	public void removePaintAreaLineItem(PaintAreaLineItem item) {
		// Stopping first ends the timeline so it no longer drives relayouts for a removed item.
		item.i_movement.stop();
		m_lineItems.remove(item);
		getChildren().remove(item.i_group);
	}

	public PaintAreaPaneItem createPaintAreaPaneItem() {
		PaintAreaPaneItem result = new PaintAreaPaneItem(getImageLoader());
		m_paneItems.add(result);
		addCCControl(result);
		return result;
	}

	public void removePaintAreaPaneItem(PaintAreaPaneItem item) {
		item.i_movement.stop();
		m_paneItems.remove(item);
		removeCCControl(item);
	}

	/**
	 * Covers the target bounds of all items.
	 */
	@Override
	protected CCDimension calculateMinimumSize() {
		List<Movement> movements = new ArrayList<Movement>();
		for (PaintAreaPaneItem item : m_paneItems) {
			movements.add(item.i_movement);
		}
		for (PaintAreaLineItem item : m_lineItems) {
			movements.add(item.i_movement);
		}
		CCDimension result = new CCDimension(0, 0);
		for (Movement movement : movements) {
			// Target bounds, not the animated ones, so the size does not change during the
			// movement.
			CCRectangle r = movement.i_next;
			if (r != null) {
				// The outer max covers negative widths and heights of lines: left 100 with width
				// -40 still needs width 100.
				result.width = Math.max(result.width, Math.max(r.getLeft(), r.getLeft() + r.getWidth()));
				result.height = Math.max(result.height, Math.max(r.getTop(), r.getTop() + r.getHeight()));
			}
		}
		return result;
	}

	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		for (PaintAreaPaneItem item : m_paneItems) {
			CCRectangle r = item.i_movement.getBounds();
			// A pane whose bounds were never set is not placed.
			if (r != null) {
				item.setBounds(r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
			}
		}
		for (PaintAreaLineItem item : m_lineItems) {
			// Lines are redrawn at their interpolated bounds on every relayout.
			item.update();
		}
	}

	/**
	 * Bounds of an item on their way from the current to the next bounds.
	 */
	class Movement {
		/**
		 * Start and target bounds of the animation; both equal when the item rests.
		 */
		CCRectangle i_current;
		CCRectangle i_next;
		/**
		 * 1 means the item is at i_next; each change relayouts the whole area.
		 */
		DoubleProperty i_fraction = new SimpleDoubleProperty(1);
		Timeline i_timeline;

		Movement() {
			i_fraction.addListener((observable, oldValue, newValue) -> relayoutCCChildren());
		}

		void setCurrent(CCRectangle bounds) {
			// Jumps without animation; the size is recalculated because the target changed.
			stop();
			i_current = bounds;
			i_next = bounds;
			notifyChangeOfControlSize();
		}

		void setNext(CCRectangle bounds) {
			int duration = 0;
			// With animation switched off the duration stays 0 and the bounds jump.
			if (LocalClientConfiguration.getAnimate()) {
				duration = CCStyleExtensionManager.getInstance(getImageLoader()).getStyleValue(
						ICCConstants.SV_paintarea_animationduration, 300);
			}
			// The first bounds an item gets are always set directly, as there is nothing to move
			// from.
			if (i_current == null || duration <= 0) {
				setCurrent(bounds);
				return;
			}
			// Read before stop, because stop sets the fraction to 1 and getBounds would then give
			// the old target instead of where the item is shown now; a running movement thus
			// continues smoothly.
			i_current = getBounds();
			stop();
			i_next = bounds;
			// 0 makes getBounds return i_current until the timeline advances.
			i_fraction.set(0);
			i_timeline = new Timeline(new KeyFrame(Duration.millis(duration), new KeyValue(i_fraction, 1)));
			// At the end the start is moved to the target so later reads stay at the target.
			i_timeline.setOnFinished(e -> i_current = i_next);
			i_timeline.play();
			notifyChangeOfControlSize();
		}

		void stop() {
			// Stopping sets the fraction to 1, which shows the item at its target.
			if (i_timeline != null) {
				i_timeline.stop();
				i_timeline = null;
			}
			i_fraction.set(1);
		}

		CCRectangle getBounds() {
			// Without both rectangles the target is returned, which is null for an item never
			// placed.
			if (i_current == null || i_next == null) {
				return i_next;
			}
			// Linear step per coordinate: left 0 to 100 at fraction 0.25 gives 25; width and
			// height move the same way.
			double f = i_fraction.get();
			return new CCRectangle( //
					(int) Math.round(i_current.getLeft() + (i_next.getLeft() - i_current.getLeft()) * f), //
					(int) Math.round(i_current.getTop() + (i_next.getTop() - i_current.getTop()) * f), //
					(int) Math.round(i_current.getWidth() + (i_next.getWidth() - i_current.getWidth()) * f), //
					(int) Math.round(i_current.getHeight() + (i_next.getHeight() - i_current.getHeight()) * f));
		}
	}

	/**
	 * Line with optional arrow heads at its ends and a text in its middle.
	 */
	public class PaintAreaLineItem {
		Movement i_movement = new Movement();
		Group i_group = new Group();
		Line i_line = new Line();
		/**
		 * Drawn 6 pixels wider than the visible line so clicks near it still hit.
		 */
		Line i_hitLine = new Line();
		Polygon i_arrowFromHead = new Polygon();
		Polygon i_arrowToHead = new Polygon();
		Label i_text = new Label();
		int i_linesize = 1;
		/**
		 * Arrow head lengths at the start and end; 0 hides the head.
		 */
		int i_arrowFrom = 0;
		int i_arrowTo = 0;
		IPaintAreaLineItemListener i_listener;

		PaintAreaLineItem() {
			i_line.getStyleClass().add("cc_paintarealine");
			i_line.setStroke(Color.BLACK);
			i_arrowFromHead.getStyleClass().add("cc_paintarealinearrow");
			i_arrowToHead.getStyleClass().add("cc_paintarealinearrow");
			i_text.getStyleClass().add("cc_paintarealinetext");
			// transparent wide line that makes the thin line easy to hit
			i_hitLine.setStroke(Color.TRANSPARENT);
			i_group.getChildren().addAll(i_hitLine, i_line, i_arrowFromHead, i_arrowToHead, i_text);
			// The smallest view order draws the line group in front of its siblings.
			i_group.setViewOrder(Integer.MIN_VALUE);
			i_group.setCursor(Cursor.HAND);
			i_group.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
				if (i_listener != null) {
					i_listener.reactOnMouseEvent(this, e);
				}
			});
			// New lines start mouse-transparent and take clicks only after setEnabled(true).
			setEnabled(false);
		}

		public void setListener(IPaintAreaLineItemListener listener) {
			i_listener = listener;
		}

		/**
		 * Only an enabled line takes mouse input.
		 */
		public void setEnabled(boolean enabled) {
			i_group.setMouseTransparent(!enabled);
		}

		public void setCurrentBounds(CCRectangle bounds) {
			i_movement.setCurrent(bounds);
		}

		public void setNextBounds(CCRectangle bounds) {
			i_movement.setNext(bounds);
		}

		public void setLinesize(int linesize) {
			i_linesize = linesize;
			update();
		}

		/**
		 * Length of the arrow head at the start / end of the line; 0: none.
		 */
		public void setArrowfrom(int arrowfrom) {
			i_arrowFrom = arrowfrom;
			update();
		}

		public void setArrowto(int arrowto) {
			i_arrowTo = arrowto;
			update();
		}

		public void setText(String text) {
			i_text.setText(text);
			update();
		}

		public void setTooltip(String tooltip) {
			// A tooltip installed before is removed before the new one is applied.
			Tooltip.uninstall(i_group, null);
			CCFxUtil.applyTooltip(i_group, tooltip);
		}

		void update() {
			CCRectangle r = i_movement.getBounds();
			// Nothing is drawn before the line has bounds.
			if (r == null) {
				return;
			}
			double x1 = r.getLeft();
			double y1 = r.getTop();
			// The line goes from the top left corner to the corner at left+width, top+height;
			// bounds (10,20,30,-10) give a line from (10,20) to (40,10).
			double x2 = r.getLeft() + r.getWidth();
			double y2 = r.getTop() + r.getHeight();
			for (Line line : new Line[] { i_line, i_hitLine }) {
				line.setStartX(x1);
				line.setStartY(y1);
				line.setEndX(x2);
				line.setEndY(y2);
			}
			i_line.setStrokeWidth(i_linesize);
			i_hitLine.setStrokeWidth(i_linesize + 6);
			// Both heads use the line's two ends, with tip and base swapped.
			updateArrow(i_arrowFromHead, i_arrowFrom, x1, y1, x2, y2);
			updateArrow(i_arrowToHead, i_arrowTo, x2, y2, x1, y1);
			// Autosize first, so the width and height used for centering the text on the line's
			// middle are up to date.
			i_text.autosize();
			i_text.relocate((x1 + x2 - i_text.getWidth()) / 2, (y1 + y2 - i_text.getHeight()) / 2);
		}

		/**
		 * Head with its tip at (tipX,tipY), pointing away from (fromX,fromY).
		 */
		private void updateArrow(Polygon arrow, int length, double tipX, double tipY, double fromX, double fromY) {
			// Points are computed even for a hidden head; the angle points from the base end to
			// the tip.
			arrow.setVisible(length > 0);
			double angle = Math.atan2(tipY - fromY, tipX - fromX);
			// The two back corners lie length away from the tip at 30 degrees to each side; for a
			// line from (0,0) to tip (100,0) they are at (100-0.87*length, +/-0.5*length).
			arrow.getPoints().setAll(tipX, tipY, //
					tipX - length * Math.cos(angle - Math.PI / 6), tipY - length * Math.sin(angle - Math.PI / 6), //
					tipX - length * Math.cos(angle + Math.PI / 6), tipY - length * Math.sin(angle + Math.PI / 6));
		}
	}

	/**
	 * Pane placed at its bounds; a higher z-order lies above a lower one.
	 */
	public class PaintAreaPaneItem extends CC_FlexTable {
		Movement i_movement = new Movement();

		public PaintAreaPaneItem(IImageLoader imageLoader) {
			super(imageLoader);
		}

		public void setCurrentBounds(CCRectangle bounds) {
			i_movement.setCurrent(bounds);
		}

		public void setNextBounds(CCRectangle bounds) {
			i_movement.setNext(bounds);
		}

		public void setZorder(int zorder) {
			// Negated because a lower view order is drawn in front: zorder 5 (view order -5) lies
			// above zorder 2 (view order -2).
			setViewOrder(-zorder);
		}
	}
}
