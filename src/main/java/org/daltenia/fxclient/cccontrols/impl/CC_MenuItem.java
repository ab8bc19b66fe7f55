/*
 * Lets a JavaFX MenuItem take CC background, foreground and font values, using the same
 * pseudo-control mechanism as CC_Menu. The style engine writes to the hidden control's style
 * property, and a listener mirrors each change onto the item. destroy also detaches the item from
 * its parent menu or popup and destroys the style manager. Each cleanup step swallows its own
 * failure so the remaining steps still run. Setting a background also zeroes the item's padding.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.MenuItem;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlStyle;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_MenuItem extends MenuItem {

	/**
	 * Dummy pseudo control that represents this control in the eyes of the style
	 * engine of the system
	 */
	class PseudoControl extends CC_Control {

		public PseudoControl(IImageLoader imageLoader) {
			super(imageLoader);
			styleProperty().addListener(i_listener);
		}

		@Override
		public void destroy() {
			// A failure in the base destroy is swallowed so the listener is still removed below.
			try {
				super.destroy();
			} catch (Throwable t) {

			}
			styleProperty().removeListener(i_listener);
			i_listener = null;
		}

		/**
		 * Copies each computed style string onto the enclosing item through m_this.
		 */
		ChangeListener<String> i_listener = new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> prop, String from, String to) {
				m_this.setStyle(to);
			}
		};

		/**
		 * Zero sizes and the empty overrides keep this control out of layout and child handling;
		 * it exists only for styling.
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
	 * Lets the inner listener reach the item; destroy sets it to null.
	 */
	CC_MenuItem m_this = this;

	CC_Control m_pseudoOwner;
	CC_ControlStyle m_styleMgmt;

	String m_ccBackground;
	String m_ccForeground;
	protected String m_ccFont = null;

	/**
	 * The pseudo control is created before the style manager, which needs it as owner.
	 */
	public CC_MenuItem(IImageLoader imageLoader) {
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

	/**
	 * Each step has its own try so one failure cannot skip later steps. The item is removed from
	 * its parent menu and popup lists, the style objects are destroyed, and the graphic is
	 * cleared. The references are dropped at the end.
	 */
	public void destroy() {
		try {
			if (getParentMenu() != null)
				getParentMenu().getItems().remove(this);
		} catch (Throwable t) {

		}
		try {
			if (getParentPopup() != null)
				getParentPopup().getItems().remove(this);
		} catch (Throwable t) {

		}
		try {
			if (m_pseudoOwner != null)
				m_pseudoOwner.destroy();
		} catch (Throwable t) {

		}
		try {
			m_styleMgmt.destroy();
		} catch (Throwable t) {

		}
		try {
			setGraphic(null);
		} catch (Throwable t) {

		}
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
			// For example "blue" becomes "-fx-text-fill:blue"; null clears the foreground style.
			foregroundStyle = "-fx-text-fill:" + ccForeground;
			m_styleMgmt.setStyleForeground(foregroundStyle);
		} else {
			m_styleMgmt.setStyleForeground(null);
		}
	}

	protected void passCCBackground(String ccBackground) {
		String backgroundStyle = null;
		if (ccBackground != null) {
			backgroundStyle = "-fx-background-color:" + ccBackground;
			m_styleMgmt.setStyleBackground(backgroundStyle);
			// Padding is zeroed only when a background is set; clearing the background leaves that
			// padding in place.
			m_styleMgmt.setStylePaddingCCSTYLE("left:0;right:0;bottom:0;top:0");
		} else {
			m_styleMgmt.setStyleBackground(null);
		}
	}

}
