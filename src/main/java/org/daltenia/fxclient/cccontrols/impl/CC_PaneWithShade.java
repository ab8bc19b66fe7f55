/*
 * Draws a content control with a shade along its right and bottom edges, built from five panes
 * with CSS style classes set once in init. The content is wrapped in a CC_Wrapper.
 * layoutCCChildren shrinks it by m_shadePadding in both directions and tiles the freed strips with
 * the panes. The minimum size adds the same padding.
 */
package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_PaneWithShade<CONTENT extends CC_Control> extends CC_Control {
	
	CONTENT m_content;
	
	int m_shadePadding = 5;

	javafx.scene.layout.Pane m_rectRight; 
	javafx.scene.layout.Pane m_rectBottom;
	javafx.scene.layout.Pane m_rectEdgeRightBottom;
	javafx.scene.layout.Pane m_rectEdgeLeftBottom;
	javafx.scene.layout.Pane m_rectEdgeRightTop;

	
	CC_Wrapper m_contentPane;

	public CC_PaneWithShade(IImageLoader imageLoader, CONTENT content)
	{
		super(imageLoader);
		init(content);
	}
	
	private void init (CONTENT content)
	{
		m_content = content;
		
		m_rectRight = new javafx.scene.layout.Pane();
		m_rectRight.getStyleClass().add("cc_panewithshaderight");
		
		m_rectBottom = new javafx.scene.layout.Pane();
		m_rectBottom.getStyleClass().add("cc_panewithshadebottom");
		
		m_rectEdgeRightBottom = new javafx.scene.layout.Pane();
		m_rectEdgeRightBottom.getStyleClass().add("cc_panewithshadeedgerightbottom");
		
		m_rectEdgeLeftBottom = new javafx.scene.layout.Pane();
		m_rectEdgeLeftBottom.getStyleClass().add("cc_panewithshadeedgeleftbottom");
		
		m_rectEdgeRightTop = new javafx.scene.layout.Pane();
		m_rectEdgeRightTop.getStyleClass().add("cc_panewithshadeedgerighttop");
		
		m_contentPane = new CC_Wrapper(getImageLoader(), content);
		m_contentPane.applyStyleSequence("cc_panewithshadecontent");
		
		getChildren().add(m_rectRight);
		getChildren().add(m_rectBottom);
		getChildren().add(m_rectEdgeRightBottom);
		getChildren().add(m_rectEdgeLeftBottom);
		getChildren().add(m_rectEdgeRightTop);
		
		addCCControl(m_contentPane);
	}
	
	@Override
	protected CCDimension calculateMinimumSize() {
		CCDimension result = m_contentPane.getMinimumSize();
		result.height += m_shadePadding;
		result.width += m_shadePadding;
		return result;
	}
	
	@Override
	public void setCCOpacity(double value) {
		// Only the content takes the opacity; the shade panes keep theirs.
		m_content.setOpacity(value);
	}
	
	@Override
	protected void layoutCCChildren(int width, int height) {
		super.layoutCCChildren(width, height);
		m_contentPane.setBounds(0, 0, width - m_shadePadding, height - m_shadePadding);
		
		// Example with width 100, height 50: content 0,0 at 95x45; right strip at 95,5 sized 5x40;
		// bottom strip at 5,45 sized 90x5; corners at 95,45, 0,45 and 95,0, each 5x5, so the
		// pieces meet without overlap.
		m_rectRight.resizeRelocate(width-m_shadePadding, m_shadePadding, m_shadePadding, height-2*m_shadePadding);
		m_rectBottom.resizeRelocate(m_shadePadding, height-m_shadePadding, width-2*m_shadePadding, m_shadePadding);
		m_rectEdgeRightBottom.resizeRelocate(width-m_shadePadding, height-m_shadePadding, m_shadePadding, m_shadePadding);
		m_rectEdgeLeftBottom.resizeRelocate(0, height-m_shadePadding, m_shadePadding, m_shadePadding);
		m_rectEdgeRightTop.resizeRelocate(width-m_shadePadding, 0, m_shadePadding, m_shadePadding);
	}

}
