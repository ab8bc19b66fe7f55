package org.daltenia.fxclient.elements.impl;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_MenuItem;
import org.daltenia.fxclient.controls.CCFxKeyUtil;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElement;

/**
 * Menu item in menu element, either for regular menu bar of CCFx Pages or for
 * popup menus
 */
public class MENUITEMElement extends PageElement {

	/**
	 * Native JavaFX item that this element configures and registers with its parent menu.
	 */
	CC_MenuItem m_menuItem;

	String m_text;

	boolean m_changeText;

	String m_image;

	boolean m_changeImage;

	String m_command;
	
	private boolean m_changeForeground = false;

	private boolean m_changeBackground = false;

	private boolean m_changeFont = false;

	boolean m_hotkeyonly = false;

	boolean m_changeHotkeyonly = false;

	ValueManager.HotKeyInfo m_hotkeyHKI;

	String m_itemTextComment = null;

	EventHandler<ActionEvent> m_menuItemEventHandler;
	
	
	/**
	 * Text to be shown for menu item. Underscores are replaced by minus.
	 * 
	 * @param value
	 */
	public void setText(String value) {
		// Null is kept as is. Otherwise every underscore becomes a minus, e.g. "Save_As" is shown
		// as "Save-As".
		m_text = value;
		if (m_text != null) {
			m_text = m_text.replace("_", "-"); 
		}
		// Set even if the value is unchanged. The displayed text is rebuilt on every apply anyway.
		m_changeText = true;
	}

	public String getText() {
		return m_text;
	}

	/**
	 * Icon sign
	 * 
	 * @param value
	 */
	public void setImage(String value) {
		m_image = value;
		m_changeImage = true;
	}

	public String getImage() {
		return m_image;
	}

	/**
	 * Application command when user selects item. Passed to the containing
	 * popup menu.
	 * 
	 * @param value
	 */
	public void setCommand(String value) {
		m_command = value;
	}

	public String getCommand() {
		return m_command;
	}

	/**
	 * An item of this type is only performed IF a HOTKEY was pressed -
	 * otherwise not displayed in menu
	 */
	public void setHotkeyonly(String value) {
		// Null or unparsable input gives false.
		m_hotkeyonly = ValueManager.decodeBoolean(value, false);
		m_changeHotkeyonly = true;
	}

	public String getHotkeyonly() {
		// Always "true" or "false".
		return m_hotkeyonly + "";
	}

	public boolean getHotkeyonlyAsBoolean() {
		return m_hotkeyonly;
	}
	
	@Override
	public void setBackground(String value) {
		// The flag makes the next applyComponentData copy the new value onto the menu item.
		m_changeBackground = true;
		super.setBackground(value);
	}

	@Override
	public void setForeground(String value) {
		m_changeForeground = true;
		super.setForeground(value);
	}

	@Override
	public void setFont(String value) {
		m_changeFont = true;
		super.setFont(value);
	}

	//
	// REGULAR ELEMENT METHODS
	//

	public MenuItem getMenuItem() {
		return m_menuItem;
	}

	@Override
	public void createComponent() {
		m_menuItem = new CC_MenuItem(getPage());
		// Kept in a field so destroyElement can remove exactly this handler instance.
		m_menuItemEventHandler = new EventHandler<ActionEvent> () {
			public void handle(ActionEvent arg0) {
				processUserSelection();
			};
		};
		m_menuItem.addEventHandler(ActionEvent.ACTION, m_menuItemEventHandler);
		
		
		// Only items whose direct parent is a MENUElement get this extra setup.
		if (getParent() instanceof MENUElement) {
			CCFxUtil.updateMenuItem(m_menuItem);
		}
	}

	@Override
	public CC_Control getComponent() {
		// The menu item is not a CC_Control. Callers reach it through getMenuItem.
		return null;
	}

	@Override
	public void applyComponentData() {
		if (m_changeFont) {
			m_changeFont = false;
			m_menuItem.setCCFont(getFont());
		}

		if (m_changeBackground) {
			m_changeBackground = false;
			m_menuItem.setCCBackground(getBackground());
		}
		if (m_changeForeground) {
			m_changeForeground = false;
			m_menuItem.setCCForeground(getForeground());
		}
		if (m_changeImage) {
			m_changeImage = false;
			// A new image view is built on each image change rather than updating the old one.
			Image image = getPage().loadImageIcon(m_image);
			CCImageViewWrapper imageView = new CCImageViewWrapper();
			imageView.setImage(image);
			m_menuItem.setGraphic(imageView);
		}
		// Decoded on every apply, not just on change, so the key info and text suffix always
		// follow the current hot key. No hot key clears both.
		if (m_hotkey == null) {
			m_hotkeyHKI = null;
			m_itemTextComment = null;
		} else {
			m_hotkeyHKI = ValueManager.decodeHotKey(m_hotkey);
			m_itemTextComment = ValueManager.createHotKeyString(m_hotkeyHKI);
		}
		if (m_changeText) {
			m_changeText = false;
		}
		if (m_changeEnabled) {
			m_menuItem.setDisable(!m_enabled);
		}
		if (m_changeHotkeyonly) {
			m_changeHotkeyonly = false;
			// Hidden items stay reachable through processHotkey, which does not check visibility.
			if (m_hotkeyonly) {
				m_menuItem.setVisible(false);
			} else {
				m_menuItem.setVisible(true);
			}
		}
		// Runs after the hot key step so the suffix in the text is current.
		setTextOfMenuItem();
		super.applyComponentData();
	}

	/**
	 * Registers with the first matching parent type only. Any other parent leaves the item
	 * unregistered.
	 */
	public void updateComponentAfterCreation() {
		super.updateComponentAfterCreation();
		if (getParent() instanceof MENUElement) {
			((MENUElement) getParent()).registerMenuItem(m_menuItem);
		}
		else if (getParent() instanceof BUTTONMENUElement) {
			((BUTTONMENUElement) getParent()).registerMenuItem(m_menuItem);
		}
		else if (getParent() instanceof POPUPMENUElement) {
			((POPUPMENUElement) getParent()).registerMenuItem(m_menuItem);
		}
	}

	@Override
	public void destroyElement() {
		// Each cleanup step sits in its own try so one failure does not skip the rest. The element
		// is unusable after m_menuItem is nulled.
		if (m_menuItemEventHandler != null) {
			try {
				m_menuItem.removeEventHandler(ActionEvent.ACTION, m_menuItemEventHandler);
			} catch (Throwable t) {}
		}
		try {
			if (getParent() instanceof MENUElement) {
				((MENUElement) getParent()).unregisterMenuItem(m_menuItem);
			}
			if (getParent() instanceof BUTTONMENUElement) {
				((BUTTONMENUElement) getParent()).unregisterMenuItem(m_menuItem);
			}
			if (getParent() instanceof POPUPMENUElement) {
				((POPUPMENUElement) getParent()).unregisterMenuItem(m_menuItem);
			}
		} catch (Throwable t) {
		}
		try {
			super.destroyElement();
		} catch (Throwable t) {
		}
		try {
			m_menuItem.destroy();
		} catch (Throwable t) {
		}
		m_menuItem = null;
	}

	/**
	 * Called when hot key processing has to be done
	 * 
	 * @param fromPageElement
	 * @param originalEvent
	 * @return true if the key event matched the hot key of this item
	 */
	public boolean processHotkey(PageElement fromPageElement, KeyEvent originalEvent) {
		
		// nothing set - stop
		if (m_hotkeyHKI == null) {
			return false;
		}

		// not enabled - ignore
		if (getEnabledBoolean() == false) {
			return false;
		}

		// matching key -> trigger action and report that it has been processed
		if (CCFxKeyUtil.checkIfEventMatchesKey(originalEvent, m_hotkeyHKI)) {
			// The element passed in, if any, is reported as caller instead of this item.
			PageElement caller = this;
			if (fromPageElement != null) {
				caller = fromPageElement;
			}
			getPage().callServerWhenPossible(caller, getId() + ".action",
					"select", null);
			// The command is forwarded only when the nearest container is a POPUPMENU.
			if (m_command != null) {
				// find containing element
				PageElement currentElement = this;
				PageElement containingElement = findContainingElement();
				if (containingElement instanceof POPUPMENUElement) {
					((POPUPMENUElement) containingElement).sendCommand(m_command, fromPageElement);
				}
			}
			// True means the key matched and the action was triggered. Callers can stop looking
			// for other items.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Action performed when user selected the menu item
	 */
	protected void processUserSelection() {
		// Disabled items ignore selection entirely.
		if (getEnabledBoolean() == false) {
			return;
		}
		
		// Falls back to this item as caller if any lookup below fails. That includes no scene, no
		// focus owner, no CC control near it, or a reference that is not a PageElement.
		PageElement caller = this;
		
		// use the currently focused control as caller, if it can be determined
		try {
			PageElement pe = findPageElementWithComponent();
		 	Scene sc = pe.getComponent().getScene();
			Node nd = sc.getFocusOwner();
			CC_Control cc = CCFxUtil.findNextCCControl(nd);
			caller = (PageElement) cc.getReference();
		} catch (Throwable t) {}
		
		
		getPage().callServerWhenPossible(caller, getId() + ".action",
				"select", null);
		if (m_command != null) {
			// find containing element
			PageElement currentElement = this;
			PageElement containingElement = findContainingElement();
			if (containingElement instanceof POPUPMENUElement) {
				((POPUPMENUElement) containingElement).sendCommand(m_command);
			}
		}
	}

	/**
	 * finds containing element, being MENUBAR, POPUPMENU or BUTTONMENU - in
	 * order to pass the command
	 */
	private PageElement findContainingElement() {
		// Walks up the parents and returns the nearest MENUBAR, POPUPMENU or BUTTONMENU ancestor.
		PageElement currentElement = this;
		while (true) {
			PageElement parentElement = currentElement.getParent();
			if (parentElement == this) {
				throw new Error(
						"MENUITEM not contained in either MENUBAR or POPUPMENU!");
			}
			if (parentElement instanceof MENUBARElement) {
				return parentElement;
			}
			if (parentElement instanceof POPUPMENUElement) {
				return parentElement;
			}
			if (parentElement instanceof BUTTONMENUElement) {
				return parentElement;
			}
			if (parentElement instanceof MENUBARElement) {
				return parentElement;
			}
			currentElement = parentElement;
		}
	}

	/**
	 * update menu item text, appending the hot key description if a hot key
	 * is defined
	 */
	private void setTextOfMenuItem() {
		String text = null;
		if (m_itemTextComment == null) {
			text = m_text;
		} else {
			// E.g. text "Save" with hot key text "Ctrl+S" gives "Save   (Ctrl+S)".
			text = m_text + "   (" + m_itemTextComment + ")";
		}
		// HTML tags are stripped because the menu item shows plain text.
		text = ValueManager.removeAllHtmlTagsIfHtmlString(text);
		m_menuItem.setText(text);
	}
}
