/*
 * Displays a JavaFX Text with an optional graphic node on its left, both vertically centred by
 * layoutCCChildren. The minimum size adds the graphic to the text's size. setBounds compares the
 * given width with that size to show the full text as a tooltip when the label is narrower.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_SimpleLabel extends CC_ControlHoldingInnerControl<Text> {

	Node m_graphic;

	public CC_SimpleLabel(IImageLoader imageLoader) {
		super(new Text(), imageLoader);
		m_avoidNodeSizeing = true;
	}

	@Override
	public String getControlContent() {
		return getNode().getText();
	}

	@Override
	public ObservableList<Node> getChildren() {
		return super.getChildren();
	}

	public void setText(String text) {
		// Unchanged text returns early, so no size change is announced.
		if (ValueManager.checkIfStringsAreEqual(text, getNode().getText()))
			return;
		getNode().setText(text);
		notifyChangeOfControlSize();
	}

	/**
	 * The graphic (e.g. an image) stands left of the text, vertically centered; null removes it.
	 */
	public void setGraphic(Node graphicNode) {
		getChildren().remove(m_graphic);
		m_graphic = graphicNode;
		if (graphicNode != null)
			getChildren().add(graphicNode);
		notifyChangeOfControlSize();
	}

	public void setTextAlignment(TextAlignment value) {
		getNode().setTextAlignment(value);
		notifyChangeOfControlSize();
	}

	public void setAlignment(Pos value) {

	}

	// one extra pixel is added in each direction
	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension result = super.calculateMinimumSize();
		// The graphic's preferred size is read with -1, meaning no constraint; text 80x15 and a
		// 16x16 graphic give 97x17.
		int graphicWidth = m_graphic == null ? 0 : (int) m_graphic.prefWidth(-1);
		int graphicHeight = m_graphic == null ? 0 : (int) m_graphic.prefHeight(-1);
		result = new CCDimension(result.width + graphicWidth + 1, Math.max(result.height, graphicHeight) + 1);
		return result;
	}

	@Override
	public void setBounds(int left, int top, int width, int height) {
		super.setBounds(left, top, width, height);
		// The tooltip is only managed when getTooltip returns null: non-empty text in a width
		// below the minimum sets the text as tooltip, otherwise it is cleared.
		if (getTooltip() == null) {
			if (getNode().getText() != null && getNode().getText().length() > 0 && width < calculateMinimumSize().width) {
				setTooltip(getNode().getText(), false);
			} else {
				setTooltip(null, false);
			}
		}

	}

	@Override
	protected void updatePaddingDueToRenderedAsGridCell() {
		// Fixed padding of 2 at top and left, none at right or bottom.
		getStyleMgmt().setStylePadding("-fx-padding: 2 0 0 2");
	}

	@Override
	protected void layoutCCChildren(int x, int y) {
		super.layoutCCChildren(x, y);
		double prefHeight = getNode().prefHeight(x);

		// center the text vertically
		double relocationY = (y - prefHeight) / 2;
		// The value is negative when the text is taller than the bounds, and then the text is
		// pinned to the top; height 24 and text height 16 give 4.
		if (relocationY < 0)
			relocationY = 0;
		double graphicWidth = 0;
		if (m_graphic != null) {
			graphicWidth = m_graphic.prefWidth(-1);
			double graphicHeight = m_graphic.prefHeight(-1);
			m_graphic.resizeRelocate(0, Math.max(0, (y - graphicHeight) / 2), graphicWidth, graphicHeight);
		}
		// The text starts right of the graphic and gets the remaining width.
		getNode().resizeRelocate(graphicWidth, relocationY, x - graphicWidth, prefHeight);
	}

}
