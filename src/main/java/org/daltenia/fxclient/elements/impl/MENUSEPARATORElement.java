/*
 * Wraps a plain JavaFX SeparatorMenuItem as a divider inside a menu, button menu or popup menu
 * element. The item is built in createComponent, handed to whichever of those three parent types
 * holds it once creation is complete, and taken back out of that parent on destroy; there is no CC
 * control, so getComponent yields null.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class MENUSEPARATORElement extends PageElement{
	
	SeparatorMenuItem m_menuItem;
	
	public MenuItem getMenuItem() {
		return m_menuItem;
	}
	
	public void createComponent() {
		m_menuItem = new SeparatorMenuItem();
	}

	@Override
	public void destroyElement() {
		// Failures while unregistering are swallowed so that the base teardown below still runs
		// and the reference is cleared.
		try {
			if (getParent() instanceof MENUElement) {
				((MENUElement) getParent()).unregisterMenuItem(m_menuItem);
			}
			else if (getParent() instanceof BUTTONMENUElement) {
				((BUTTONMENUElement) getParent()).unregisterMenuItem(m_menuItem);
			}
			else if (getParent() instanceof POPUPMENUElement) {
				((POPUPMENUElement) getParent()).unregisterMenuItem(m_menuItem);
			}
		} catch (Throwable t) {}
		try {
			super.destroyElement();
		} catch (Throwable t) {}
		m_menuItem = null;
	}

	public CC_Control getComponent() {
		return null;
	}
	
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
	
	
}
