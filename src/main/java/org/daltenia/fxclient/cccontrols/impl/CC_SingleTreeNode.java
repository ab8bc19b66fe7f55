/*
 * Lays out one tree row: a status icon indented by the node's level, an optional between
 * component, an optional image and a text label that is a CC_SimpleLabel or a CC_SmartLabel.
 * construct must run after the constructor and before any other call, since it creates the status
 * icon and the label that the other methods use. Clicking the status icon, or pressing space,
 * plus, minus, left or right, fires a named toggle command to each registered IListener in the
 * order they were added, when the node is enabled. layoutCCChildren and calculateMinimumSize
 * compute the same horizontal indent, so a change to one should be matched in the other.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.animation.Animation;
import javafx.animation.ParallelTransitionBuilder;
import javafx.animation.TranslateTransitionBuilder;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Duration;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.Scale;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFocusSetter;
import org.daltenia.fxclient.controls.ComponentOrientator;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * The tree node has two components, the CC_Image which is the handle for opening
 * or closing the nodes and the label which is the node itself.
 * 
 */
public class CC_SingleTreeNode extends CC_Pane {

	/**
	 * Requests focus for the tree node on a mouse press anywhere in it; other mouse events are
	 * ignored.
	 */
	class MyMouseListener implements EventHandler<MouseEvent> {

		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void handle(MouseEvent event) {
			if (event.getEventType() == MouseEvent.MOUSE_PRESSED)
				CCFocusSetter.requestFocus(CC_SingleTreeNode.this, this);
		}
	}

	Image m_image;
	ImageView m_imageView;
	/**
	 * The text as last given to setText, before any smart-text conversion; used for change checks
	 * and returned as content.
	 */
	String m_text;
	/**
	 * Depth in the tree; each level adds m_DISTLEVEL pixels of indent.
	 */
	int m_level;

	public interface IListener {
		public void reactOnAction(String actionKey);
	}

	boolean m_onlyShowSubComponent = false;
	CC_Image m_iconstatus;
	CC_Control m_icontext;
	CC_Control m_betweenComponent;
	/**
	 * Scaled width of the status icon slot.
	 */
	int m_DIST20 = Scale.calculateScaledSize(20);
	/**
	 * Indent per level, scaled; it starts equal to m_DIST20 and is changed by setLevelWidth
	 * without a new layout request.
	 */
	int m_DISTLEVEL = m_DIST20;
	int m_DIST5 = Scale.calculateScaledSize(5);
	boolean m_useSmartLabel = false;

	public CC_SingleTreeNode(IImageLoader imageLoader) {
		super(imageLoader);

	}

	public void construct(boolean useSmartLabel) {
		m_useSmartLabel = useSmartLabel;
		setCCFocusable(true);
		m_iconstatus = new CC_Image(getImageLoader()) {
			// clicks on the status icon are passed on as toggle events
			@Override
			protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
				super.reactOnEvent(ccEvent, controlStack);
				// Clicks on the icon fire "toggle" and move focus to the row rather than the icon.
				if (ccEvent.getId() == EVENT_mouseClicked) {
					throwToggleEvent("toggle");
					CCFocusSetter.requestFocus(CC_SingleTreeNode.this, this);
				}
			}
		};
		ComponentOrientator.orientate(m_iconstatus);
		m_iconstatus.setFocusTraversable(false);
		if (!m_useSmartLabel) {
			m_icontext = new CC_SimpleLabel(getImageLoader());
		} else {
			m_icontext = new CC_SmartLabel(getImageLoader());
		}
		ComponentOrientator.orientate(m_icontext);
		addEventHandler(MouseEvent.ANY, new MyMouseListener());
		getChildren().add(m_iconstatus);
		addCCControl(m_icontext);
		m_iconstatus.setFocusTraversable(false);
		// The row was made focusable above; the label is not.
		m_icontext.setCCFocusable(false);
	}

	private void processIconTextEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
	}

	public boolean getOnlyShowSubComponent() {
		return m_onlyShowSubComponent;
	}

	public void setOnlyShowSubComponent(boolean suppressText) {
		m_onlyShowSubComponent = suppressText;
		notifyChangeOfControlSize();
	}

	@Override
	protected void updateStyleSequence(String styleSequence) {
		super.updateStyleSequence(styleSequence);
		// Each style class gets a suffixed copy for both parts: "tree;dark" gives
		// "tree_icontext;dark_icontext" for the label and "tree_iconstatus;dark_iconstatus" for
		// the icon.
		String[] styleClassNames = ValueManager.decodeCSV(styleSequence);
		StringBuffer iconTextCSV = new StringBuffer();
		StringBuffer iconStatusCSV = new StringBuffer();
		for (String styleClassName : styleClassNames) {
			if (iconTextCSV.length() != 0)
				iconTextCSV.append(";");
			if (iconStatusCSV.length() != 0)
				iconStatusCSV.append(";");
			iconTextCSV.append(styleClassName + "_icontext");
			iconStatusCSV.append(styleClassName + "_iconstatus");
		}
		m_icontext.applyStyleSequence(iconTextCSV.toString());
		m_iconstatus.applyStyleSequence(iconStatusCSV.toString());
	}

	public CC_Image getIconstatus() {
		return m_iconstatus;
	}

	public CC_Control getIcontext() {
		return m_icontext;
	}

	@Override
	protected Node[] findNodesForTooltip() {
		return new Node[] { m_icontext };
	}

	public void setImage(Image value) {
		// Compared by identity, so passing the same Image object again does nothing.
		if (value == m_image)
			return;
		m_image = value;
		try {
			if (m_imageView != null)
				getChildren().remove(m_imageView);
		} catch (Throwable t) {
		}
		if (m_image == null) {
			m_imageView = null;
		} else {
			m_imageView = new ImageView(value);
			getChildren().add(m_imageView);
		}
		notifyChangeOfControlSize();
	}

	public Node getBetweenComponent() {
		return m_betweenComponent;
	}

	// main setters & getters

	public void setLevel(int value) {
		if (value == m_level)
			return;
		m_level = value;
		notifyChangeOfControlSize();
	}

	public void setLevelWidth(int value) {
		m_DISTLEVEL = Scale.calculateScaledSize(value);
	}

	public void setText(String value) {
		// null is treated as empty text; the comparison uses the stored raw text, so repeating the
		// same smart XML does nothing.
		if (value == null)
			value = "";
		if (value.equals(m_text))
			return;
		m_text = value;
		if (m_useSmartLabel) {
			// Smart text is converted before it reaches the label, while m_text keeps the
			// unconverted value.
			value = ValueManager.convertSmartTextXMLToLabelHTML(value);
		}
		// No size notification follows here; CC_SimpleLabel.setText announces the size change
		// itself.
		if (m_icontext instanceof CC_SimpleLabel) {
			((CC_SimpleLabel) m_icontext).setText(value);
		} else if (m_icontext instanceof CC_SmartLabel) {
			((CC_SmartLabel) m_icontext).setSmartTextXML(value);
		}
	}

	public void setStatusImage(Image value) {
		m_iconstatus.setImage(value);
		notifyChangeOfControlSize();
	}

	public void addToggleActionListener(IListener tal) {
		m_toggleActionListeners.add(tal);
	}

	public void removeToggleActionListener(IListener tal) {
		m_toggleActionListeners.remove(tal);
	}

	public void setBetweenComponent(CC_Control component) {
		// null is ignored and does not remove the current component; removeBetweenComponent does
		// that.
		if (component == null)
			return;
		m_betweenComponent = component;
		getChildren().add(m_betweenComponent);
	}

	public void removeBetweenComponent() {
		try {
			if (m_betweenComponent != null) {
				getChildren().remove(m_betweenComponent);
				m_betweenComponent = null;
			}
		} catch (Throwable t) {
		}
	}

	List<IListener> m_toggleActionListeners = new ArrayList<IListener>();

	public boolean hasFocusableSubComponent() {
		return false;
	}

	public Object getContent() {
		return m_text;
	}

	public String getContentAsPlainText() {
		return m_text;
	}

	@Override
	public Node getStyleNode() {
		return m_icontext;
	}

	@Override
	public String getControlContent() {
		return m_text;
	}

	@Override
	public void setCCFont(String ccFont) {
		super.setCCFont(ccFont);
		m_icontext.setCCFont(ccFont);
	}

	@Override
	public void setCCForeground(String ccForeground) {
		super.setCCForeground(ccForeground);
		m_icontext.setCCForeground(ccForeground);
	}

	@Override
	protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
		super.reactOnEvent(ccEvent, controlStack);
		// A key press carries a key event. Space, plus, minus, left and right each fire a toggle with
		// that name as the command.
		if (ccEvent.getId() == EVENT_keyPressed) {
			KeyEvent ke = ccEvent.getKeyEvent();
			if (ke.getCode() == KeyCode.SPACE)
				throwToggleEvent("space");
			if (ke.getCode() == KeyCode.PLUS)
				throwToggleEvent("plus");
			if (ke.getCode() == KeyCode.MINUS)
				throwToggleEvent("minus");
			if (ke.getCode() == KeyCode.LEFT)
				throwToggleEvent("left");
			if (ke.getCode() == KeyCode.RIGHT)
				throwToggleEvent("right");
		}
	}

	@Override
	protected void layoutCCChildren(int x, int y) {
		super.layoutCCChildren(x, y);
		// Left indent of the status icon: level 2 with scaled values of 20 per level and 5 gives
		// 45.
		int gap = m_level * m_DISTLEVEL + m_DIST5;
		int betweenWidth = 0;
		int betweenGap = 0;
		if (m_betweenComponent != null) {
			betweenWidth = m_betweenComponent.getPreferredSize().width;
			// Integer.MIN_VALUE from getPreferredSize falls back to the minimum width.
			if (betweenWidth == Integer.MIN_VALUE)
				betweenWidth = m_betweenComponent.getMinimumSize().width;
			// The between component gets m_DIST5 of free space on each side.
			betweenGap = betweenWidth + 2 * m_DIST5;
		}
		int iconHeight = m_iconstatus.getMinimumSize().height;
		// Integer division happens before the conversion: height 21 and icon height 16 place the
		// icon at 2.
		double y2 = (y - iconHeight) / 2;
		m_iconstatus.resizeRelocate(gap, y2, m_DIST20, iconHeight);
		if (!m_onlyShowSubComponent) {
			if (m_betweenComponent != null) {
				m_betweenComponent.setBounds(gap + m_DIST20 + m_DIST5, 0, betweenWidth, y);
			}
			// With gap 45, icon slot 20 and a 30 px between component, the label starts at 105 and
			// the between component sits at 70 to 100.
			int xIndent = gap + m_DIST20 + betweenGap;
			if (m_imageView != null) {
				m_imageView.setVisible(true);
				double imageWidth = m_imageView.getImage().getWidth();
				double imageHeight = m_imageView.getImage().getHeight();
				double topIndent = (y - imageHeight) / 2;
				m_imageView.resizeRelocate(xIndent, topIndent, imageWidth, imageHeight);
				// The image takes its natural size, and the label starts 5 px after it.
				xIndent += imageWidth + 5;
			}
			m_icontext.setVisible(true);
			// The label's minimum and preferred sizes are set to the slot as well as its bounds.
			m_icontext.setMinWidth(x - xIndent);
			m_icontext.setMinHeight(y);
			m_icontext.setPrefWidth(x - xIndent);
			m_icontext.setPrefHeight(y);
			m_icontext.setBounds(xIndent, 0, x - xIndent, y);
			m_iconTextX = xIndent;
		} else {
			// In this mode the between component fills the row from its usual start to the right
			// edge.
			betweenWidth = x - (gap + m_DIST20 + m_DIST5);
			if (m_betweenComponent != null) {
				m_betweenComponent.setBounds(gap + m_DIST20 + m_DIST5, 0, betweenWidth, y);
			}
			// for the icontext sit it somewhere in space where nobody is watching
			m_icontext.setBounds(0, 0, 0, 0);
			m_icontext.setVisible(false);
			if (m_imageView != null) {
				m_imageView.resizeRelocate(0, 0, 0, 0);
				m_imageView.setVisible(false);
			}
		}
	}

	/**
	 * Label start x from the last layout that showed the text.
	 */
	double m_iconTextX = 0;

	@Override
	protected CCDimension calculateMinimumSize() {
		// Same indent as in layout, plus the label's preferred width, or its minimum width when
		// the preferred one is negative; the minimum height is always 0.
		int gap = m_level * m_DISTLEVEL + m_DIST5;
		int betweenWidth = 0;
		int betweenGap = 0;
		if (m_betweenComponent != null) {
			betweenWidth = m_betweenComponent.getPreferredSize().width;
			if (betweenWidth == Integer.MIN_VALUE)
				betweenWidth = m_betweenComponent.getMinimumSize().width;
			betweenGap = betweenWidth + 2 * m_DIST5;
		}
		int xIndent = gap + m_DIST20 + betweenGap;
		if (m_imageView != null)
			xIndent += m_imageView.getImage().getWidth() + 5;
		int labelWidth = m_icontext.getPreferredSize().width;
		if (labelWidth < 0)
			labelWidth = m_icontext.getMinimumSize().width;
		xIndent += labelWidth;
		return new CCDimension(xIndent, 0);

	}

	private void throwToggleEvent(String command) {
		// Disabled nodes fire nothing and do not animate.
		if (!getCCEnabled())
			return;

		animateIconText(true);

		// Listeners are called by index, in the order they were added.
		for (int i = 0; i < m_toggleActionListeners.size(); i++) {
			m_toggleActionListeners.get(i).reactOnAction(command);
		}
	}

	private void animateIconText(boolean up) {
		// Runs only when animation is enabled in LocalClientConfiguration; the label moves 10 px
		// right and back, 200 ms each way.
		if (!LocalClientConfiguration.getAnimate())
			return;
		Animation anim = ParallelTransitionBuilder.create()
				.children(
						TranslateTransitionBuilder.create().fromX(0).toX(10).cycleCount(2).duration(Duration.millis(200)).autoReverse(true)
								.node(m_icontext).build()).build();
		anim.play();
	}

}
