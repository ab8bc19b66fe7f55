/*
 * Keeps a JavaFX ContextMenu that MENUITEM children add themselves to and take themselves out of.
 * show remembers the calling element. sendCommand later sends the chosen command as
 * "popupmenu(<command>)" on that caller's "<id>.action" through callServerWhenPossible. When no
 * caller is known, the menu element's own id is used.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Context menu of its MENU/MENUITEM children, opened for an element (openPopupMenu with the
 * popup menu's id). A chosen item's command goes to that element as "<id>.action" =
 * "popupmenu(<command>)".
 */
public class POPUPMENUElement extends PageElement {

	ContextMenu m_menu;
	/**
	 * Set by each show and kept after the menu closes, so a later sendCommand without a caller
	 * still goes to the element that last opened the menu.
	 */
	PageElement m_caller;

	@Override
	public void createComponent() {
		m_menu = new ContextMenu();
	}

	@Override
	public void destroyElement() {
		super.destroyElement();
		// Hidden before the reference is dropped, so a destroyed element leaves no open popup on
		// screen.
		m_menu.hide();
		m_menu = null;
		m_caller = null;
	}

	public void registerMenuItem(MenuItem item) {
		m_menu.getItems().add(item);
	}

	public void unregisterMenuItem(MenuItem item) {
		m_menu.getItems().remove(item);
	}

	/**
	 * Opens at the mouse, else below the control.
	 */
	public void show(PageElement caller, CC_Control control, CC_Event ccevent) {
		m_caller = caller;
		// Only a mouse event supplies screen coordinates; a key event or a null event opens the
		// menu under the control's bottom edge with no offset.
		if (ccevent != null && ccevent.getOriginalEvent() instanceof MouseEvent)
			m_menu.show(control, ccevent.getMouseEvent().getScreenX(), ccevent.getMouseEvent().getScreenY());
		else
			m_menu.show(control, Side.BOTTOM, 0, 0);
	}

	public void sendCommand(String command) {
		sendCommand(command, null);
	}

	public void sendCommand(String command, PageElement caller) {
		// The explicit caller wins, then the last caller from show, and finally the menu itself.
		if (caller == null)
			caller = m_caller != null ? m_caller : this;
		getPage().callServerWhenPossible(caller, caller.getId() + ".action", ValueManager.encodeMethod("popupmenu", new String[] { command }), null);
	}
}
