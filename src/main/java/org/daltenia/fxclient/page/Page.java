/*
 * Runs one server page. Values are gathered as dirty values, and each server call is queued as a
 * Call. processCalls sends at most one round trip at a time. It takes the dirty map, posts it on a
 * daemon thread through DataTransfer, and hands the answer back to the FX thread. There
 * processResponse updates the element tree, or shows an error screen, then notifies registered
 * elements and starts the next waiting call. A block counter and glassed panes keep input blocked
 * while a round trip runs. destroy stops everything for good.
 */
package org.daltenia.fxclient.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.daltenia.client.comm.http.ClientPerformanceData;
import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.comm.http.ILocalErrorScreenProvider;
import org.daltenia.client.comm.http.LocalErrorScreenProviderFactory;
import org.daltenia.client.comm.http.SessionTimeoutError;
import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.context.impl.CommHttpRequestContext;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCGlassedPane;
import org.daltenia.fxclient.controls.CCGlobalFocusListeners;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageContainer;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;
import org.daltenia.fxclient.elements.PageElementContainer;
import org.daltenia.fxclient.elements.PageParserInit;
import org.daltenia.fxclient.elements.impl.MENUITEMElement;

/**
 * One page of the server inside a PageContainer. Each server call posts the registered dirty
 * values to the page URL (through DataTransfer, on a worker thread) and brings the element tree
 * in line with the answer, whose root tag is "form"; a failed call shows the local error screen.
 * Calls made while a call runs wait for it.
 */
public class Page implements IImageLoader {

	/**
	 * Shared by all pages; the constructor adds each page and destroy removes it again.
	 */
	static List<Page> s_pageInstances = new ArrayList<Page>();

	public static List<Page> getPageInstances() {
		return s_pageInstances;
	}

	/**
	 * Server URL plus the first path segment of the page, e.g. "http://localhost:50000/demos".
	 */
	public static String findFullRootUrlNS(String url, String page) {
		// The search for '/', '?' and ';' starts at index 1, skipping the leading slash, and the
		// earliest hit ends the segment. Example: "/demos/faces/p.jsp" cuts at index 6 and gives
		// "/demos". A page without any such character is used whole.
		int end = page.length();
		for (char c : new char[] { '/', '?', ';' }) {
			int index = page.indexOf(c, 1);
			if (index >= 0 && index < end)
				end = index;
		}
		return url + page.substring(0, end);
	}

	/**
	 * A server call waiting to be made; a call without id only sends the dirty values.
	 */
	static class Call {
		PageElement i_sender;
		String i_id;
		String i_value;
		Runnable i_runnable;
	}

	String m_urlServer;
	String m_urlAddress;
	String m_ccSessionCheckId;
	String m_jsessionId;
	String m_style;
	PageContainer m_pageContainer;
	Window m_owningFrame;
	Window m_owningDialog;
	IPageBrowser m_pageBrowser;
	CommHttpRequestContext m_commContext = new CommHttpRequestContext(this);

	PageElement m_root;
	/**
	 * A LinkedHashMap keeps the order in which values were registered; that is the order they are
	 * posted in.
	 */
	Map<String, String> m_dirty = new LinkedHashMap<String, String>();
	List<Call> m_calls = new ArrayList<Call>();
	/**
	 * Set while an invokeLater is pending, so a burst of callServerWhenPossible calls schedules
	 * only one processCalls.
	 */
	boolean m_callsScheduled = false;
	/**
	 * True from the start of a send until processResponse finishes; while set, processCalls leaves
	 * new calls waiting.
	 */
	boolean m_roundTripRunning = false;
	boolean m_justProcessingXML = false;
	boolean m_destroyed = false;
	long m_lastServerRoundtripTimeStamp = 0;

	List<PageElement> m_notifiedByCallServer = new ArrayList<PageElement>();
	List<PageElement> m_notifiedByPageUpdate = new ArrayList<PageElement>();
	List<PageElementColumn> m_notifiedByProcessResponse = new ArrayList<PageElementColumn>();

	List<CCGlassedPane> m_glassedPanes = new ArrayList<CCGlassedPane>();
	int m_blockCounter = 0;
	boolean m_uiBlocked = false;

	Page_FlushArea m_flushArea = new Page_FlushArea(this);
	Page_FocusArea m_focusArea = new Page_FocusArea(this);
	Page_GlobalHotkeys m_globalHotkeys = new Page_GlobalHotkeys();
	Page_ExtCalendar m_extCalendar = new Page_ExtCalendar(this);
	PageContext m_pageContext = new PageContext();

	/**
	 * Focus entering another element may flush a dirty flush area.
	 */
	CCGlobalFocusListeners.IFocusListener m_focusListener = new CCGlobalFocusListeners.IFocusListener() {
		@Override
		public void reactOnFocusGained(CC_Control control) {
			PageElement pe = findPageElement(control);
			if (pe != null && m_focusArea.processFocusIn(pe.getId()))
				m_flushArea.processFocusGained(pe);
		}

		@Override
		public void reactOnFocusLost(CC_Control control) {
		}
	};

	/**
	 * Starts loading the page; the answer builds the tree in a later FX event. An address with
	 * ";<jsessionidname>=id" starts with that session id.
	 */
	public Page(String urlServer, String urlAddress, String ccSessionCheckId, String style, int subpageId, PageContainer pageContainer,
			Window owningFrame, Window owningDialog, IPageBrowser pageBrowser) {
		m_urlServer = urlServer;
		m_urlAddress = urlAddress;
		String sessionParam = ";" + CCStaticContext.getInstance().getJsessionidname() + "=";
		if (urlAddress.contains(sessionParam))
			m_jsessionId = urlAddress.substring(urlAddress.indexOf(sessionParam) + sessionParam.length()).split("[?;]")[0];
		m_ccSessionCheckId = ccSessionCheckId;
		m_style = style;
		m_pageContainer = pageContainer;
		m_owningFrame = owningFrame;
		m_owningDialog = owningDialog;
		m_pageBrowser = pageBrowser;
		s_pageInstances.add(this);
		m_root = PageParserInit.createRootElement(this);
		GlobalEventHandler.addGlobalEventFilters(pageContainer);
		pageContainer.addEventFilter(MouseEvent.ANY, e -> GlobalEventHandler.processMouseEvent(e));
		pageContainer.addEventFilter(KeyEvent.ANY, e -> {
			GlobalEventHandler.processKeyEvent(e);
			// Only unconsumed KEY_PRESSED events are checked, and only once the first answer has
			// built a page root. A target outside any of this page's elements falls back to the
			// page root.
			if (e.getEventType() == KeyEvent.KEY_PRESSED && !e.isConsumed() && getPageRoot() != null) {
				PageElement pe = findPageElement((Node) e.getTarget());
				if (pe == null)
					pe = getPageRoot();
				if (m_globalHotkeys.processKey(pe, e) || processMenuItemHotkeys(getPageRoot(), pe, e))
					e.consume();
			}
		});
		CCGlobalFocusListeners.addFocusListener(m_focusListener);
		// The first call has no id and no runnable. processCalls still sends it, since with no
		// call carrying an id it takes the first one in the list.
		callServer(null, null, null);
	}

	// ------------------------------------------------------------------------
	// server calls and dirty values
	// ------------------------------------------------------------------------

	/**
	 * A container with flush above the sender becomes a dirty flush area: leaving it with the
	 * focus calls the server.
	 */
	public void registerDirtyInformation(String id, String value, Object sender) {
		m_dirty.put(id, value);
		if (sender instanceof PageElement) {
			// Only the nearest container with flush set is registered; the loop stops there.
			for (PageElement pe = ((PageElement) sender).getParent(); pe != null; pe = pe.getParent()) {
				if (pe instanceof PageElementContainer && pe.getFlushAsBoolen()) {
					m_flushArea.registerDirtyFlushArea(pe);
					break;
				}
			}
		}
	}

	/**
	 * The flag is not used by this client.
	 */
	public void registerDirtyInformation(String id, String value, boolean flag, Object sender) {
		m_dirty.put(id, value);
	}

	public void registerDirtyInformationWithKeepingExistingValue(String id, String value) {
		// The first registered value wins until the next call takes the dirty map; later values
		// for the same id are ignored.
		if (!m_dirty.containsKey(id))
			m_dirty.put(id, value);
	}

	/**
	 * The value travels with the next call, whatever causes it.
	 */
	public void callServerWithNextRoundTrip(String id, String value) {
		m_dirty.put(id, value);
	}

	/**
	 * Calls the server now, or after the running call.
	 */
	public void callServer(PageElement sender, String id, String value) {
		addCall(sender, id, value, null);
		processCalls();
	}

	/**
	 * Calls the server after the events queued now (and after a running call); the runnable runs
	 * just before the call is made.
	 */
	public void callServerWhenPossible(PageElement sender, String id, String value, Runnable runnable) {
		addCall(sender, id, value, runnable);
		if (!m_callsScheduled) {
			m_callsScheduled = true;
			// Queued behind the FX events already pending, so values registered by those events
			// still go into this call.
			CCFxUtil.invokeLater(() -> {
				m_callsScheduled = false;
				processCalls();
			});
		}
	}

	private void addCall(PageElement sender, String id, String value, Runnable runnable) {
		Call call = new Call();
		call.i_sender = sender;
		call.i_id = id;
		call.i_value = value;
		call.i_runnable = runnable;
		m_calls.add(call);
	}

	/**
	 * Makes the first waiting call; calls without id and runnable are dropped, as any call sends
	 * all dirty values.
	 */
	private void processCalls() {
		// Running, destroyed or empty: the calls stay queued and are taken up again after
		// processResponse finishes.
		if (m_roundTripRunning || m_destroyed || m_calls.isEmpty())
			return;
		Call call = m_calls.get(0);
		// A call carrying an id wins over one that only flushes. Example: with [flush-only, B with
		// an id] queued, B is sent.
		for (Call c : m_calls) {
			if (c.i_id != null) {
				call = c;
				break;
			}
		}
		m_calls.remove(call);
		// Calls that only flush are dropped, because this call carries every dirty value anyway.
		// Calls with a runnable stay, so their runnable still runs.
		m_calls.removeIf(c -> c.i_id == null && c.i_runnable == null);
		// Copied because an element's notifyCallServer may change the list.
		List<PageElement> notified = new ArrayList<PageElement>(m_notifiedByCallServer);
		for (PageElement pe : notified) {
			// Any element can veto the call. All listed elements are then unnotified. The chosen
			// call has already left the queue, so it is dropped, and the next waiting call is
			// tried.
			if (!pe.notifyCallServer()) {
				for (PageElement n : notified)
					n.unnotifyCallServer();
				processCalls();
				return;
			}
		}
		m_flushArea.sendFlushActions();
		if (call.i_runnable != null)
			call.i_runnable.run();
		// Put after the flush actions and the runnable, so the call's own value overrides a dirty
		// value they set for the same id.
		if (call.i_id != null)
			m_dirty.put(call.i_id, call.i_value);
		final Map<String, String> dirty = m_dirty;
		// Swapped for a fresh map. Values registered during the round trip then wait for the next
		// call and are not lost or mixed into this one.
		m_dirty = new LinkedHashMap<String, String>();
		m_roundTripRunning = true;
		blockBlockingGlassPanes(true);
		final String url = getUrl();
		final long start = System.currentTimeMillis();
		// The HTTP work runs off the FX thread as a daemon, so it never keeps the JVM alive. The
		// result is handed back with invokeLater.
		Thread thread = new Thread(() -> {
			DataTransfer dt = new DataTransfer(m_commContext, m_jsessionId, m_ccSessionCheckId);
			dt.readXMLFromURL(url, dirty);
			CCFxUtil.invokeLater(() -> processResponse(dt, start));
		}, "Page round trip");
		thread.setDaemon(true);
		thread.start();
	}

	private void processResponse(DataTransfer dt, long start) {
		// A page destroyed while the request ran ignores its answer.
		if (m_destroyed)
			return;
		long received = System.currentTimeMillis();
		if (dt.getJSessionId() != null)
			m_jsessionId = dt.getJSessionId();
		Throwable error = dt.getDataTransferException();
		CCStaticContext.getInstance().setLastResponeWasClientErrorResponse(error != null);
		try {
			// A session timeout goes to the page browser, and the tree is not updated. Any other
			// error replaces the answer with the local error screen's XML, which is then parsed
			// like a normal answer.
			if (error != null && error.getCause() instanceof SessionTimeoutError) {
				m_pageBrowser.outputThrowable(error.getCause());
			} else {
				String xml = dt.getResponse();
				if (error != null) {
					CLog.L.log(CLog.LL_ERR, "Server call failed: " + getUrl(), error);
					ILocalErrorScreenProvider provider = LocalErrorScreenProviderFactory.getInstance();
					provider.passUrl(getUrl());
					xml = provider.getXMLOfErrorScreen(null, error);
				}
				m_justProcessingXML = true;
				PageParserInit.updatePage(m_root, xml);
			}
			m_justProcessingXML = false;
			// Copies are iterated so elements may unregister while being notified.
			for (PageElement pe : new ArrayList<PageElement>(m_notifiedByPageUpdate))
				pe.notifyPageUpdate();
			for (PageElementColumn pe : new ArrayList<PageElementColumn>(m_notifiedByProcessResponse))
				pe.notifyProcessResponse();
		} catch (Throwable t) {
			m_pageBrowser.outputThrowable(t);
		} finally {
			m_justProcessingXML = false;
			m_lastServerRoundtripTimeStamp = System.currentTimeMillis();
			// Records the network time (received - start) and the client processing time (now -
			// received) separately.
			ClientPerformanceData.registerRoundtripInfo(received - start, m_lastServerRoundtripTimeStamp - received);
			m_roundTripRunning = false;
			blockBlockingGlassPanes(false);
		}
		// Starts the next call that waited behind this round trip.
		processCalls();
	}

	public void addNotifiedByCallServerElements(PageElement pe) {
		if (!m_notifiedByCallServer.contains(pe))
			m_notifiedByCallServer.add(pe);
	}

	public void removeNotifiedByCallServerElements(PageElement pe) {
		m_notifiedByCallServer.remove(pe);
	}

	public void addNotifiedByPageUpdateElements(PageElement pe) {
		if (!m_notifiedByPageUpdate.contains(pe))
			m_notifiedByPageUpdate.add(pe);
	}

	public void addNotifiedByProcessResponseElement(PageElementColumn pe) {
		if (!m_notifiedByProcessResponse.contains(pe))
			m_notifiedByProcessResponse.add(pe);
	}

	/**
	 * Takes a destroyed element out of the notify lists and hotkeys.
	 */
	public void unregisterPageElement(PageElement pe) {
		m_notifiedByCallServer.remove(pe);
		m_notifiedByPageUpdate.remove(pe);
		m_notifiedByProcessResponse.remove(pe);
		// Hotkey info is removed only when the hotkey table exists.
		if (m_globalHotkeys.m_crossRef != null)
			m_globalHotkeys.removeHotKeyInfo(pe);
	}

	public boolean isJustProcessingXML() {
		return m_justProcessingXML;
	}

	public long getLastServerRountripTimeStamp() {
		return m_lastServerRoundtripTimeStamp;
	}

	// ------------------------------------------------------------------------
	// blocking
	// ------------------------------------------------------------------------

	public void addGlassedPane(CCGlassedPane glassedPane) {
		m_glassedPanes.add(glassedPane);
		updateBlocking();
	}

	/**
	 * Counts blocks (each round trip is one) and returns whether a block is left.
	 */
	public boolean blockBlockingGlassPanes(boolean block) {
		// Clamped at 0, so a surplus release never drives the counter negative. Example: two
		// blocks followed by three releases leave 0, not -1.
		m_blockCounter = Math.max(0, m_blockCounter + (block ? 1 : -1));
		if (m_blockCounter > 0)
			EventBlocker.getInstance().block();
		else
			EventBlocker.getInstance().release();
		updateBlocking();
		return m_blockCounter > 0;
	}

	/**
	 * Blocks the user's input independently of the round trips, with a block pane over the page
	 * (round trips let the first two clicks pass).
	 */
	public void blockBlockingGlassPanesOnlyUI(boolean block) {
		m_uiBlocked = block;
		updateBlocking();
	}

	private void updateBlocking() {
		boolean blocked = m_blockCounter > 0 || m_uiBlocked;
		GlobalEventHandler.blockEvents(blocked);
		for (CCGlassedPane glassedPane : m_glassedPanes) {
			// A wait cursor shows for either kind of block. Only the UI-only block makes the
			// glassed panes block input themselves.
			glassedPane.setCursor(blocked ? Cursor.WAIT : null);
			glassedPane.setBlocked(m_uiBlocked);
		}
	}

	// ------------------------------------------------------------------------
	// URLs, images, style
	// ------------------------------------------------------------------------

	public String getUrl() {
		return m_urlServer + m_urlAddress;
	}

	public String getUrlServer() {
		return m_urlServer;
	}

	public String getWebAppUrlNS() {
		return findFullRootUrlNS(m_urlServer, m_urlAddress);
	}

	public String getFullRootUrlNS() {
		return getWebAppUrlNS();
	}

	public String getImageRootNS() {
		return getWebAppUrlNS();
	}

	/**
	 * A URL stays as it is; "/x" and "x" are resolved against the web application.
	 */
	public String convertWebappReferenceToURL(String reference) {
		if (reference == null || reference.contains("://"))
			return reference;
		// Example: "img/a.png" becomes the web application URL plus "/img/a.png"; "/img/a.png"
		// gets no second slash.
		return getWebAppUrlNS() + (reference.startsWith("/") ? "" : "/") + reference;
	}

	/**
	 * The touch layouts are the touch controls' own defaults.
	 */
	public String getTouchLayoutURL() {
		return null;
	}

	/**
	 * The style's imageInfo maps the name first. Names like "/resize(..):x" or "/classpath:x" go
	 * to ImageLoader as they are, others are resolved against the web application.
	 */
	public Image loadImageIcon(String name) {
		name = CCStyleExtensionManager.getInstance(this).getImageName(name);
		// A name that the style maps to null is still handed to ImageLoader, as a null URL.
		if (name == null)
			return ImageLoader.loadImageIcon(null, this, m_jsessionId);
		int end = name.indexOf('/', 1);
		String first = end < 0 ? name : name.substring(0, end);
		// Only the segment before the second '/' is checked. "/resize(16,16):x" and "/classpath:x"
		// keep their form, while "/images/a.png" (first segment "/images") is resolved against the
		// web application.
		String url = name.startsWith("/") && (first.contains("(") || first.contains(":")) ? name : convertWebappReferenceToURL(name);
		return ImageLoader.loadImageIcon(url, this, m_jsessionId);
	}

	public void clearImageBuffer() {
		ImageLoader.clearBuffer();
	}

	public String getStyle() {
		return m_style;
	}

	public void resetStyleSheets() {
		CCStyleExtensionManager.clearBuffer();
		CCFxUtil.initializeStyle(m_pageContainer, m_style, getWebAppUrlNS());
	}

	// ------------------------------------------------------------------------
	// state
	// ------------------------------------------------------------------------

	public String getJSessionId() {
		return m_jsessionId;
	}

	public String getCcSessionCheckId() {
		return m_ccSessionCheckId;
	}

	public boolean getReplayMode() {
		return m_urlServer.startsWith("replay://");
	}

	/**
	 * The topmost element of the page (the first tag inside "form").
	 */
	public PageElement getPageRoot() {
		// Null until the first answer has added a child to the root element.
		return m_root.getChildren().isEmpty() ? null : m_root.getChildren().get(0);
	}

	public PageContainer getPageContainer() {
		return m_pageContainer;
	}

	public IPageBrowser getPageBrowser() {
		return m_pageBrowser;
	}

	public Window getOwningFrame() {
		return m_owningFrame;
	}

	public Window getOwningDialog() {
		return m_owningDialog;
	}

	public Page_ExtCalendar getPage_ExtCalendar() {
		return m_extCalendar;
	}

	public Page_GlobalHotkeys getGlobalHotkeys() {
		return m_globalHotkeys;
	}

	public PageContext getPageContext() {
		return m_pageContext;
	}

	/**
	 * Selects the text of the focused field after the current events.
	 */
	public void callSelectAllInCurrentlyFocussedPageElementDelayed() {
		CCFxUtil.invokeMuchLater(() -> {
			Scene scene = m_pageContainer.getScene();
			if (scene != null && scene.getFocusOwner() instanceof TextInputControl)
				((TextInputControl) scene.getFocusOwner()).selectAll();
		});
	}

	/**
	 * Menu items (of closed menus and hidden hotkeyonly ones too) take a key that no registered
	 * hotkey took.
	 */
	boolean processMenuItemHotkeys(PageElement pe, PageElement causing, KeyEvent e) {
		// Depth-first from pe; the first menu item that takes the key ends the search.
		if (pe instanceof MENUITEMElement && ((MENUITEMElement) pe).processHotkey(causing, e))
			return true;
		for (PageElement child : pe.getChildren())
			if (processMenuItemHotkeys(child, causing, e))
				return true;
		return false;
	}

	/**
	 * The element owning the closest control at or above the node.
	 */
	PageElement findPageElement(Node node) {
		for (Node n = node; n != null; n = n.getParent()) {
			if (n instanceof CC_Control) {
				Object owner = ((CC_Control) n).getReference();
				// Controls owned by another page's elements are skipped, so the search goes on
				// upwards.
				if (owner instanceof PageElement && ((PageElement) owner).getPage() == this)
					return (PageElement) owner;
			}
		}
		return null;
	}

	public void destroy() {
		// Set first, so a pending answer or scheduled call finds the page destroyed and does
		// nothing.
		m_destroyed = true;
		s_pageInstances.remove(this);
		CCGlobalFocusListeners.removeFocusListener(m_focusListener);
		m_root.destroy();
		m_calls.clear();
		// Both block kinds are cleared and the event blocker released, so a destroy during a round
		// trip leaves no input blocked.
		m_blockCounter = 0;
		m_uiBlocked = false;
		EventBlocker.getInstance().release();
		updateBlocking();
		m_flushArea.destroy();
		m_globalHotkeys.destroy();
		m_extCalendar.destroy();
	}
}
