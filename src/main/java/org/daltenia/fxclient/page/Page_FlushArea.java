/*
 * Tracks page elements registered as dirty flush areas, together with the window element each
 * belongs to. When focus moves to an element in the same window as a registered area, and that
 * area is not on top relative to the focused element, a server call is made. sendFlushActions
 * queues a "flush(false)" action for every registered area and then empties the registry.
 */
package org.daltenia.fxclient.page;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.fxclient.elements.PageElement;

public class Page_FlushArea {

	Page m_page;
	
	// ---------------------------------------------------------------------
	// class that remembers for flush areas the parent window
	// ---------------------------------------------------------------------
	class FlushAreaInfo {
		PageElement i_pageElement;
		PageElement i_windowPageElement;
		
		public FlushAreaInfo(PageElement pageElement) {
			i_pageElement = pageElement;
			// The window is resolved once at registration, so later changes to the element's
			// window are not reflected here.
			i_windowPageElement = pageElement.findWindowPageElement();
		}
	}
	
	Map<PageElement, FlushAreaInfo> m_flushAreaInfos = new HashMap<PageElement, FlushAreaInfo>();
	
	public Page_FlushArea(Page page) {
		m_page = page;
    }
	
	public void destroy() {
		m_flushAreaInfos.clear();
		m_flushAreaInfos = null;
		m_page = null;
    }
	
	// ---------------------------------------------------------------------
	// registerDirtyFlushArea
	// ---------------------------------------------------------------------
	public void registerDirtyFlushArea(PageElement pe) {
		// Registering the same element again keeps the first entry and the window recorded then.
		FlushAreaInfo fa = m_flushAreaInfos.get(pe);
		if (fa == null) {
			fa = new FlushAreaInfo(pe);
			m_flushAreaInfos.put(pe, fa);
		}
	}
	
	public void unregisterDirtyFlushArea(PageElement pe) {
		m_flushAreaInfos.remove(pe);
	}
	
	public void processFocusGained(PageElement fgpe) {
		PageElement windowFgpe = fgpe.findWindowPageElement();
		boolean flushRequired = false;
		// Only areas in the focused element's window are checked, and the loop stops at the first
		// one not on top, so at most one server call follows per focus event.
		for (FlushAreaInfo fa : m_flushAreaInfos.values()) {
			if (fa.i_windowPageElement == windowFgpe) {
				if (fgpe.checkIfPageElementIsOnTop(fa.i_pageElement) == false) {
					flushRequired = true;
					break;
				}
			}
		}
		if (flushRequired) {
			m_page.callServer(null, "dummy", "dummy");
		}
	}
	
	public void sendFlushActions() {
		for (FlushAreaInfo fa : m_flushAreaInfos.values()) {
			m_page.registerDirtyInformationWithKeepingExistingValue(fa.i_pageElement.getId() + ".action", "flush(false)");
		}
		// Clearing after queuing means each registered area is flushed once, until it is
		// registered again.
		m_flushAreaInfos.clear();
	}
	
}
