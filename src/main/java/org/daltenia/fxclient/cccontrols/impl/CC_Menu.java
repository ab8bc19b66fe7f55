/*
 * Lets a JavaFX Menu take CC style values for background, foreground and font. It routes them
 * through a CC_ControlStyle bound to a hidden pseudo control. The style engine writes the computed
 * style string to the pseudo control's style property, and a listener copies each change onto the
 * menu's own style. destroy clears the items and graphic, destroys the pseudo control and drops
 * the references, after which the style setters can no longer be used.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.Menu;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlStyle;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Menu extends Menu {

	/**
	 * Dummy pseudo control that represents this control in the eyes of the style
	 * engine of the system
	 */
	class PseudoControl extends CC_Control {

		/**
		 * The listener field is set before this body runs, so every later style change reaches the
		 * menu.
		 */
		public PseudoControl(IImageLoader imageLoader) {
			super(imageLoader);
			styleProperty().addListener(i_listener);
		}

		@Override
		public void destroy() {
			// The listener is removed and dropped so the destroyed pseudo control no longer writes
			// to the menu.
			super.destroy();
			styleProperty().removeListener(i_listener);
			i_listener = null;
		}

		ChangeListener<String> i_listener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> prop, String from, String to) {
				// m_this is the enclosing menu, which receives the computed style unchanged.
				m_this.setStyle(to);
			}
		};

		/**
		 * Zero sizes and the empty overrides below keep the pseudo control out of layout, size
		 * notifications, transfer handling and child management; it only carries style.
		 */
		@Override
		protected CCDimension calculateMinimumSize() {
			return new CCDimension(0, 0);
		}

		@Override
		protected CCDimension calculatePreferredSize() {
			return new CCDimension(0, 0);
		}

		@Override
		protected void registerTransferEventHandlers(Node node) {
		}

		@Override
		public void notifyChangeOfControlSize() {
		}

		@Override
		public void drillDownChangeOfControlSize() {
		}

		@Override
		protected void layoutCCChildren(int width, int height) {
		}

		@Override
		public void addCCControl(CC_Control child) {
		}

		@Override
		public void addCCControl(int index, CC_Control child) {
		}

		@Override
		public void removeAllCCControls() {
		}

		@Override
		public void removeCCControl(CC_Control child) {
		}

	}

	/**
	 * Kept as a field so the inner listener can reach the menu; destroy sets it to null.
	 */
	CC_Menu m_this = this;

	CC_Control m_pseudoOwner;
	CC_ControlStyle m_styleMgmt;

	String m_ccBackground;
	String m_ccForeground;
	protected String m_ccFont = null;

	/**
	 * The pseudo control must exist first because the style manager is bound to it as owner.
	 */
	public CC_Menu(IImageLoader imageLoader) {
		m_pseudoOwner = new PseudoControl(imageLoader);
		m_styleMgmt = new CC_ControlStyle(m_pseudoOwner);
	}

	public String getCCBackground() {
		return m_ccBackground;
	}

	public void setCCBackground(String ccBackground) {
		m_ccBackground = ccBackground;
		passCCBackground(m_ccBackground);
	}

	public String getCCForeground() {
		return m_ccForeground;
	}

	public void setCCForeground(String ccForeground) {
		m_ccForeground = ccForeground;
		passCCForeground(m_ccForeground);
	}

	public void setCCFont(String ccFont) {
		m_ccFont = ccFont;
		applyCCFont();
	}

	public void destroy() {
		getItems().clear();
		setGraphic(null);
		if (m_pseudoOwner != null)
			m_pseudoOwner.destroy();
		m_pseudoOwner = null;
		m_styleMgmt = null;
		m_this = null;
	}

	protected void applyCCFont() {
		m_styleMgmt.setStyleFontCCSTYLE(m_ccFont);
	}

	protected void passCCForeground(String ccForeground) {
		String foregroundStyle = null;
		if (ccForeground != null) {
			// For example "red" becomes "-fx-text-fill:red"; a null value clears the foreground
			// style.
			foregroundStyle = "-fx-text-fill:" + ccForeground;
			m_styleMgmt.setStyleForeground(foregroundStyle);
		} else {
			m_styleMgmt.setStyleForeground(null);
		}
	}

	protected void passCCBackground(String ccBackground) {
		String backgroundStyle = null;
		if (ccBackground != null) {
			// For example "#ffffff" becomes "-fx-background-color:#ffffff"; null clears it.
			backgroundStyle = "-fx-background-color:" + ccBackground;
			m_styleMgmt.setStyleBackground(backgroundStyle);
		} else {
			m_styleMgmt.setStyleBackground(null);
		}
	}

}
