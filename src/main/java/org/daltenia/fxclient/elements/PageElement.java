/*
 * Base of the page's element tree: each element keeps its tag's attributes, its parent and
 * children, and may own a CC_Control. Attribute setters only store a value and raise a change
 * flag; applyComponentData later pushes flagged values to getComponent() and clears the flags, so
 * setters may be called before the control exists. Subclasses override the life cycle hooks
 * (createComponent, registerChild, removeChild, destroyElement and others), while tree helpers
 * walk m_parent and m_children to find elements, windows and shared ancestors. As ICC_ControlOwner
 * it answers its control's popup menu and drop requests by looking up POPUPMENU elements or
 * sending server calls through the Page.
 */
package org.daltenia.fxclient.elements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.stage.Window;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICC_ControlOwner;
import org.daltenia.fxclient.cccontrols.impl.DragDropUtil;
import org.daltenia.fxclient.elements.impl.POPUPMENUElement;
import org.daltenia.fxclient.page.Page;

/**
 * One tag of the page. Life cycle (driven by PageParserInit): setters, createComponent,
 * applyComponentData, registerComponent (the parent's registerChild), the children,
 * updateComponentAfterCreation; later responses set changed attributes again and call
 * applyComponentData; destroy ends it. Setters store the value and raise a change flag,
 * applyComponentData pushes flagged values to the control.
 */
public class PageElement implements ICC_ControlOwner {

	/**
	 * Always refers to this same instance.
	 */
	public PageElement m_this = this;

	Page m_page;
	/**
	 * m_parent is null only for the topmost element, where the upward walks below stop.
	 */
	PageElement m_parent;
	List<PageElement> m_children = new ArrayList<PageElement>();
	String m_tag;
	/**
	 * The attributes of the last response, compared with the next one.
	 */
	Map<String, String> m_attributes = new LinkedHashMap<String, String>();
	/**
	 * Set by destroyElement and by destroy, so destroy runs destroyElement at most once.
	 */
	boolean m_destroyed = false;

	String m_id;

	public boolean m_enabled = true;
	/**
	 * Enabled is only pushed to the control after setEnabled raises this flag, so the control
	 * keeps its own state until then.
	 */
	public boolean m_changeEnabled = false;

	String m_flush;
	String m_invokeevent;

	public String m_hotkey;
	boolean m_changeHotkey = false;
	boolean m_hotkeyisolation = false;

	String m_background;
	boolean m_changeBackground = false;
	String m_foreground;
	boolean m_changeForeground = false;
	String m_font;
	boolean m_changeFont = false;
	String m_tooltip;
	boolean m_changeTooltip = false;
	String m_scale;
	String m_dragsend;
	String m_dropreceive;
	/**
	 * One flag covers both drag attributes; when either changes, both values are pushed together.
	 */
	boolean m_changeDragdrop = false;
	String m_popupmenu;

	// ------------------------------------------------------------------------
	// attributes
	// ------------------------------------------------------------------------

	public void setId(String value) {
		m_id = value;
	}

	public String getId() {
		return m_id;
	}

	public void setEnabled(String value) {
		// Decoded with true passed as the default.
		m_enabled = ValueManager.decodeBoolean(value, true);
		m_changeEnabled = true;
	}

	public String getEnabled() {
		// Returns "true" or "false".
		return m_enabled + "";
	}

	public boolean getEnabledBoolean() {
		return m_enabled;
	}

	/**
	 * With flush, a value registered by the element is sent to the server at once.
	 */
	public void setFlush(String value) {
		m_flush = value;
	}

	public String getFlush() {
		return m_flush;
	}

	public boolean getFlushAsBoolen() {
		// Flush is decoded with false passed as the default.
		return ValueManager.decodeBoolean(m_flush, false);
	}

	public void setInvokeevent(String value) {
		m_invokeevent = value;
	}

	public String getInvokeevent() {
		return m_invokeevent;
	}

	public void setHotkey(String value) {
		m_hotkey = value;
		m_changeHotkey = true;
	}

	public String getHotkey() {
		return m_hotkey;
	}

	public void setHotkeyisolation(String value) {
		m_hotkeyisolation = ValueManager.decodeBoolean(value, false);
	}

	public String getHotkeyisolation() {
		return m_hotkeyisolation + "";
	}

	public boolean getHotkeyisolationBoolean() {
		return m_hotkeyisolation;
	}

	public void setBackground(String value) {
		m_background = value;
		m_changeBackground = true;
	}

	public String getBackground() {
		return m_background;
	}

	public void setForeground(String value) {
		m_foreground = value;
		m_changeForeground = true;
	}

	public String getForeground() {
		return m_foreground;
	}

	public void setFont(String value) {
		m_font = value;
		m_changeFont = true;
	}

	public String getFont() {
		return m_font;
	}

	public void setTooltip(String value) {
		m_tooltip = value;
		m_changeTooltip = true;
	}

	public String getTooltip() {
		return m_tooltip;
	}

	public void setScale(String value) {
		m_scale = value;
	}

	public String getScale() {
		return m_scale;
	}

	/**
	 * "name:value;..." the control offers when it is dragged.
	 */
	public void setDragsend(String value) {
		m_dragsend = value;
		m_changeDragdrop = true;
	}

	public String getDragsend() {
		return m_dragsend;
	}

	/**
	 * "name;name:cursorbehaviour;..." the control takes when something is dropped on it.
	 */
	public void setDropreceive(String value) {
		m_dropreceive = value;
		m_changeDragdrop = true;
	}

	public String getDropreceive() {
		return m_dropreceive;
	}

	/**
	 * Id of the POPUPMENU that a right click on the element opens.
	 */
	public void setPopupmenu(String value) {
		m_popupmenu = value;
	}

	// ------------------------------------------------------------------------
	// life cycle
	// ------------------------------------------------------------------------

	public void createComponent() {
	}

	/**
	 * The control placed into the parent; null for elements without one.
	 */
	public CC_Control getComponent() {
		return null;
	}

	public void applyComponentData() {
		// Hotkeys are kept by the page, not the control, so they are handled before the control
		// check; the old entry is always removed first, so a changed hotkey does not stay
		// registered twice.
		if (m_changeHotkey) {
			m_changeHotkey = false;
			getPage().getGlobalHotkeys().removeHotKeyInfo(this);
			Runnable callBack = createHotkeyCallBack();
			// Registration needs both a hotkey and a callback; the base createHotkeyCallBack
			// returns null, so only subclasses that return one get a hotkey.
			if (m_hotkey != null && callBack != null)
				getPage().getGlobalHotkeys().addHotKeyInfo(this, m_hotkey, callBack);
		}
		CC_Control c = getComponent();
		if (c == null) {
			// Without a control, the enabled, color, font and tooltip flags are dropped, so those
			// values are not pushed later unless they are set again.
			m_changeEnabled = m_changeBackground = m_changeForeground = m_changeFont = m_changeTooltip = false;
			return;
		}
		if (m_changeEnabled) {
			m_changeEnabled = false;
			c.setCCEnabled(m_enabled);
		}
		if (m_changeBackground) {
			m_changeBackground = false;
			c.setCCBackground(m_background);
		}
		if (m_changeForeground) {
			m_changeForeground = false;
			c.setCCForeground(m_foreground);
		}
		if (m_changeFont) {
			m_changeFont = false;
			c.setCCFont(m_font);
		}
		if (m_changeTooltip) {
			m_changeTooltip = false;
			c.setTooltip(m_tooltip);
		}
		if (m_changeDragdrop) {
			m_changeDragdrop = false;
			c.setDragsend(m_dragsend);
			c.setDropreceive(m_dropreceive);
		}
	}

	/**
	 * Puts the own control into the parent: by default through the parent's registerChild.
	 */
	public void registerComponent() {
		// The topmost element has no parent and places its control nowhere here.
		if (m_parent != null)
			m_parent.registerChild(this);
	}

	/**
	 * Called after the element and its children were created and applied.
	 */
	public void updateComponentAfterCreation() {
	}

	/**
	 * Called after children were added, removed or moved.
	 */
	public void updateComponentAfterChildUpdate() {
	}

	/**
	 * Hook: the child was created; an element places the child's control into its own control
	 * here.
	 */
	public void registerChild(PageElement child) {
	}

	/**
	 * Hook: the child is taken away; the base removes it from the children.
	 */
	public void removeChild(PageElement child) {
		m_children.remove(child);
	}

	/**
	 * Moves the child to toIndex in the children; overriders move its control after calling this.
	 */
	public void moveChildElement(PageElement child, int toIndex) {
		m_children.remove(child);
		// toIndex counts positions after the child was removed.
		m_children.add(toIndex, child);
	}

	/**
	 * Runs destroyElement once; afterwards isDestroyed is true.
	 */
	public void destroy() {
		if (m_destroyed)
			return;
		destroyElement();
		m_destroyed = true;
	}

	/**
	 * The base destroys the children and takes the element out of the page's registrations.
	 */
	public void destroyElement() {
		// Loops over a copy so the loop is unaffected if m_children changes while children are
		// destroyed.
		for (PageElement child : new ArrayList<PageElement>(m_children))
			child.destroy();
		if (m_page != null)
			m_page.unregisterPageElement(this);
		m_destroyed = true;
	}

	public boolean isDestroyed() {
		return m_destroyed;
	}

	protected Runnable createHotkeyCallBack() {
		return null;
	}

	/**
	 * Called before each server call of the page (elements registered through
	 * addNotifiedByCallServerElements); false cancels the call.
	 */
	public boolean notifyCallServer() {
		return true;
	}

	/**
	 * Called when a call this element was notified of is cancelled.
	 */
	public void unnotifyCallServer() {
	}

	/**
	 * Called after each page update (elements registered through addNotifiedByPageUpdateElements).
	 */
	public void notifyPageUpdate() {
	}

	public boolean checkIfServerCallCausesClosingOfPopups() {
		return true;
	}

	/**
	 * Registers the value for the next server call, which starts at once with flush.
	 */
	public void registerDirtyInformation(String id, String value) {
		getPage().registerDirtyInformation(id, value, this);
		// With flush on, the registered value triggers a server call of its own instead of waiting
		// for the next call.
		if (getFlushAsBoolen())
			getPage().callServerWhenPossible(this, null, null, null);
	}

	// ------------------------------------------------------------------------
	// tree
	// ------------------------------------------------------------------------

	public Page getPage() {
		return m_page;
	}

	public PageElement getParent() {
		return m_parent;
	}

	public List<PageElement> getChildren() {
		return m_children;
	}

	/**
	 * The attributes of the tag, as the last response sent them.
	 */
	protected Map<String, String> getAttributes() {
		return m_attributes;
	}

	/**
	 * Parent and page of an element that the parent creates itself, outside its children.
	 */
	public void setParentWithoutViceVersaChildRegistration(PageElement parent, Page page) {
		m_parent = parent;
		m_page = page;
	}

	/**
	 * Searches the whole page.
	 */
	public PageElement findPageElementById(String id) {
		// Climbs to the topmost element first, so any element finds ids across the whole tree; id
		// must not be null, since id.equals is called on it.
		PageElement top = this;
		while (top.m_parent != null)
			top = top.m_parent;
		return top.findInSubtree(id);
	}

	private PageElement findInSubtree(String id) {
		// Depth-first, this element before its children, so the first match in tag order wins when
		// ids repeat.
		if (id.equals(m_id))
			return this;
		for (PageElement child : m_children) {
			PageElement result = child.findInSubtree(id);
			if (result != null)
				return result;
		}
		return null;
	}

	/**
	 * This element or the closest parent that has a control.
	 */
	public PageElement findPageElementWithComponent() {
		PageElement pe = this;
		// Returns null if neither this element nor any parent has a control.
		while (pe != null && pe.getComponent() == null)
			pe = pe.m_parent;
		return pe;
	}

	/**
	 * The closest popup element above (or this), else the topmost element.
	 */
	public PageElement findWindowPageElement() {
		PageElement pe = this;
		// Never null: it stops at the first popup element or at the topmost element.
		while (!(pe instanceof PageElementPopup) && pe.m_parent != null)
			pe = pe.m_parent;
		return pe;
	}

	public Window findWindow() {
		PageElement pe = findPageElementWithComponent();
		// Falls back to the page's owning frame when no element up the chain has a control or that
		// control is not yet in a scene.
		if (pe != null && pe.getComponent().getScene() != null)
			return pe.getComponent().getScene().getWindow();
		return getPage().getOwningFrame();
	}

	/**
	 * The parents, the topmost first.
	 */
	public List<PageElement> findParentPageElements() {
		List<PageElement> result = new ArrayList<PageElement>();
		for (PageElement pe = m_parent; pe != null; pe = pe.m_parent)
			result.add(0, pe);
		return result;
	}

	/**
	 * True if other is this element or one of its parents.
	 */
	public boolean checkIfPageElementIsOnTop(PageElement other) {
		for (PageElement pe = this; pe != null; pe = pe.m_parent) {
			if (pe == other)
				return true;
		}
		return false;
	}

	/**
	 * Index (topmost = 0) of the deepest element that both hierarchies, each with its element
	 * itself, share; -1 if none.
	 */
	public int findPageElementSharedHierarchyLevel(PageElement other) {
		List<PageElement> mine = findParentPageElements();
		mine.add(this);
		List<PageElement> others = other.findParentPageElements();
		others.add(other);
		int result = -1;
		// Counts the common prefix of both paths; e.g. [R, A, B] and [R, A, C] give 1 (A), and
		// trees with different top elements give -1.
		while (result + 1 < mine.size() && result + 1 < others.size() && mine.get(result + 1) == others.get(result + 1))
			result++;
		return result;
	}

	/**
	 * Writes the element with the attributes of the last response and its children.
	 */
	public void dumpToXml(StringBuffer xml) {
		xml.append("<" + m_tag);
		for (Map.Entry<String, String> attribute : m_attributes.entrySet())
			xml.append(" " + attribute.getKey() + "=\"" + ValueManager.encodeIntoValidXMLString(attribute.getValue()) + "\"");
		xml.append(">\n");
		for (PageElement child : m_children)
			child.dumpToXml(xml);
		xml.append("</" + m_tag + ">\n");
	}

	// ------------------------------------------------------------------------
	// owner of the controls
	// ------------------------------------------------------------------------

	/**
	 * Shows the POPUPMENU element with the given id for this element.
	 */
	@Override
	public void openPopupMenu(String popupMenuName, CC_Control parent, CC_Event ccevent) {
		// Looks the id up from the page root; a missing id or an element that is not a POPUPMENU
		// opens nothing.
		PageElement popupMenu = getPage().getPageRoot().findPageElementById(popupMenuName);
		if (popupMenu instanceof POPUPMENUElement)
			((POPUPMENUElement) popupMenu).show(this, parent, ccevent);
	}

	/**
	 * Right click: opens the popup menu that this element, or else the closest parent, names.
	 */
	@Override
	public void openBasicPopupMenu(CC_Event ccevent) {
		PageElement pe = this;
		// The nearest element up the chain that names a popup menu opens it, with the clicked
		// control as its parent.
		while (pe != null && pe.m_popupmenu == null)
			pe = pe.m_parent;
		if (pe != null)
			pe.openPopupMenu(pe.m_popupmenu, ccevent.getSource(), ccevent);
	}

	@Override
	public void loadPopupMenu(String popupMenuName) {
	}

	/**
	 * The drop goes to the server as this element's action: drop(match,copyMode,x,y).
	 */
	@Override
	public void reactOnDrop(boolean copyMode, DragDropUtil.MatchInfo matchInfo, double x, double y) {
		// Sent as the server action "<id>.action" with the match, copy mode and coordinates
		// truncated to whole numbers; e.g. x 12.7 becomes "12".
		getPage().callServerWhenPossible(this, getId() + ".action", ValueManager.encodeMethod("drop",
				new String[] { matchInfo.getMatch(), "" + copyMode, "" + (int) x, "" + (int) y }), null);
	}
}
