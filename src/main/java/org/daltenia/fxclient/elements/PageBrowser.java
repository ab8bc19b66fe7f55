package org.daltenia.fxclient.elements;

import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.daltenia.client.comm.http.EmbeddedTomcatFactory;
import org.daltenia.client.comm.http.SessionTimeoutError;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.context.LocalClientConfigurationWindowPosition;
import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.resources.ClientLiteralsFromServer;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_ConfigurationDialog;
import org.daltenia.fxclient.cccontrols.impl.CC_PageBrowser;
import org.daltenia.fxclient.cccontrols.impl.CC_YesNoDialog;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCGlassedPane;
import org.daltenia.fxclient.controls.CCScalePane;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.controls.ClientImageStore;
import org.daltenia.fxclient.page.IPageBrowser;
import org.daltenia.fxclient.page.Page;

/**
 * The PageBrowser shows a ClientControl page inside the owning window. The owning window
 * is the parameter which always needs to be provided initially!
 * 
 * The page itself is referenced by calling the init method with url and page parameter.
 */
public class PageBrowser extends CCScalePane implements IPageBrowser
{
	public static void initClientParameters(Map<String, String> parameter)
	{

	}

	/**
	 * Set only by the public init, not by the constructors; read for the close filter, the stage
	 * icon and the style-sheet reset.
	 */
	Window m_owningWindow;

	PageContainer m_pageContainer; // contains the current page running in PageBrowser

	CCGlassedPane m_glassPane; // contains the PageContainer

	String m_url;

	String m_page;

	String m_style;

	/**
	 * True only while a same-session reload builds the new container, so code asking
	 * checkIfJustReloadingSameSession during that build sees it; it is reset to false right after.
	 */
	boolean m_justReloadingSameSession = false;

	/**
	 * Passed unchanged to every PageContainer the private init builds.
	 */
	boolean m_usedAsSubpage = false;

	/**
	 * Creates the browser for the given owning window; the page is loaded by init.
	 */
	public PageBrowser(Window owningWindow)
	{
		// Sizers are turned off when the configuration says undecorated windows avoid them.
		m_glassPane = new CCGlassedPane(owningWindow, null, "Page Browser");
		if (LocalClientConfiguration.getUndecoratedavoidsizers())
			m_glassPane.setSizeable(false);
		getChildren().add(m_glassPane);
	}

	/**
	 * url and page are not used here; the page is loaded by init.
	 */
	public PageBrowser(Window owningWindow, String url, String page)
	{
		m_glassPane = new CCGlassedPane(owningWindow, null, "Page Browser");
		if (LocalClientConfiguration.getUndecoratedavoidsizers())
			m_glassPane.setSizeable(false);
		getChildren().add(m_glassPane);
	}

	/**
	 * Same as the full init with the window close-request filter registered.
	 */
	public void init(Window owningWindow, String url, String page, String style, boolean usedAsSubpage)
	{
		init(owningWindow, url, page, style, true, usedAsSubpage);
	}

	/**
	 * Run the PageBrowser for the given url and page inside the owning window
	 */
	public void init(Window owningWindow, String url, String page, String style, boolean registerWindowEventFilter, boolean usedAsSubpage)
	{
		m_owningWindow = owningWindow;
		m_url = url;
		m_page = page;
		m_style = style;
		// a style can be specified in the URL: then this style will be taken
		// for this client run!
		String urlStyle = CC_PageBrowser.findStyleFromURL(page);
		// A style found in the page string takes priority over the style argument.
		if (urlStyle != null)
		{
			m_style = urlStyle;
		}
		m_usedAsSubpage = usedAsSubpage;
		CLog.L.log(CLog.LL_INF, "========================================================================");
		CLog.L.log(CLog.LL_INF, "Creation of PageBrowser started: url = " + m_url);
		CLog.L.log(CLog.LL_INF, "Creation of PageBrowser started: page = " + m_page);
		CLog.L.log(CLog.LL_INF, "========================================================================");
		// No session check id is passed, so the first page is not tied to an existing session.
		init(m_url, null, m_page, m_style, usedAsSubpage);
		if (registerWindowEventFilter)
		{
			// With a close listener registered, the listener is told and the event is consumed, so
			// the window stays open until the listener acts; otherwise closeClient(true) ends the
			// VM.
			m_owningWindow.addEventFilter(WindowEvent.WINDOW_CLOSE_REQUEST, new EventHandler<WindowEvent>()
			{
				@Override
				public void handle(WindowEvent event)
				{
					if (m_clientCloserListener != null)
					{
						m_clientCloserListener.reactOnClosing();

						event.consume();
					}
					else
						closeClient(true);
				}
			});
		}
	}

	@Override
	public void outputMessage(String message, int messageType, int progress)
	{
		CLog.L.log(CLog.LL_INF, "PAGEBROWSER.OUTPUTMESSAGE: " + message);
		// The message is always logged, but the footer shows it only when the footer line is
		// enabled; otherwise the footer is emptied.
		if (!LocalClientConfiguration.s_footerline)
		{
			m_glassPane.showBottomMessage("");
		}
		else
			m_glassPane.showBottomMessage(message);
	}

	@Override
	public void outputMessage(String message, int messageType)
	{
		CLog.L.log(CLog.LL_INF, "PAGEBROWSER.OUTPUTMESSAGE: " + message);
		if (!LocalClientConfiguration.s_footerline)
		{
			m_glassPane.showBottomMessage("");
		}
		else
			m_glassPane.showBottomMessage(message);
	}

	@Override
	public void outputThrowable(Throwable t)
	{
		// The class is compared exactly, so only SessionTimeoutError itself is routed to the
		// timeout page; anything else replaces the browser content with the error view.
		if (t.getClass() == SessionTimeoutError.class)
		{
			handleSessionTimeoutError();
			return;
		}
		CLog.L.log(CLog.LL_ERR, "Severe error in client processing", t);

		String stackTrace = ValueManager.getStackstraceString(t);
		String message = "Error occurred in client processing. Please copy the text below for error analysis.\n\n"
				+ "Stack trace:\n" + stackTrace;
		PageBrowserSevereError pbse = new PageBrowserSevereError(message);
		// Removes every child, including the glassed pane, so the page is no longer shown.
		getChildren().clear();
		getChildren().add(pbse);
		requestLayout();
	}

	@Override
	public void blockInput()
	{
	}

	@Override
	public void enableInput()
	{
	}

	@Override
	public CCDimension getPageBrowserSize()
	{
		// Yields null instead of failing if the size cannot be read.
		try
		{
			return new CCDimension((int) getWidth(), (int) getHeight());
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	@Override
	public boolean checkIfJustReloadingSameSession()
	{
		return m_justReloadingSameSession;
	}

	@Override
	public void loadHeaderURL(boolean asReload)
	{
		loadHeaderURL(m_url, m_page, asReload);
	}

	private void loadHeaderURL(String url, String page, boolean asReload)
	{
		CLog.L.log(CLog.LL_INF, "Loading url: " + url + ", page: " + page + ", as reload: " + asReload);

		ClientLiteralsFromServer.init(url + page);

		CCStyleExtensionManager.clearBuffer();

		// The parent must be a Pane; the style is set up before the new container is built.
		CCFxUtil.initializeStyle((Pane) this.getParent(), m_style,
				Page.findFullRootUrlNS(url, page));

		// A reload passes the current session check id and a page string carrying the JSESSIONID,
		// so the server can continue the same session.
		if (asReload)
		{
			m_justReloadingSameSession = true;
			init(url, findCurrentCCSessionCheckId(), buildReloadPageString(), m_style, m_usedAsSubpage);
			m_justReloadingSameSession = false;
		}
		else
			init(url, null, page, m_style, m_usedAsSubpage);

		// Runs after the private init because both steps read the page of the new container.
		clearImageBuffer();
		loadApplicationIcon();

	}

	@Override
	public void reapplyClientParametersAndReloadHeaderURL(boolean keepSession)
	{
		// Client literals are always reloaded; literals from the server are fetched again only
		// when the session is not kept.
		ClientLiterals.initialize();
		if (keepSession)
		{
			m_justReloadingSameSession = true;
			init(m_url, findCurrentCCSessionCheckId(), buildReloadPageString(), m_style, m_usedAsSubpage);
			m_justReloadingSameSession = false;
		}
		else
		{
			ClientLiteralsFromServer.init(m_url + m_page);

			init(m_url, null, m_page, m_style, m_usedAsSubpage);
		}
		clearImageBuffer();
		loadApplicationIcon();
	}

	@Override
	public void closeClient()
	{
		closeClient(true);
	}

	/**
	 * Each cleanup step swallows its own failure, so a broken page or window never stops the later
	 * steps or the exit.
	 */
	public void closeClient(boolean isLastAndTerminateVM)
	{
		// close the page
		closeCurrentlyShownPage();

		// shutdown embedded tomcat (if it is running)
		try
		{
			// Fails when no container or page exists; the catch ignores that.
			if (this.getPageContainer().getPage().getUrlServer()
					.startsWith("embedded://"))
			{
				CLog.L.log(CLog.LL_INF, "Embedded Tomcat is shut down");
				EmbeddedTomcatFactory.getEmbeddedTomcat().shutdown();
			}

		}
		catch (Throwable t)
		{
		}
		// store current window position
		try
		{
			Window w = getScene().getWindow();
			// The position is stored under url plus page; the cast to Stage fails for other
			// windows and the position is then not stored.
			LocalClientConfigurationWindowPosition.storeWindowPosition(m_url + m_page,
					"CCPRIMARYSTAGE", (int) w.getX(),
					(int) w.getY(), (int) w.getWidth(), (int) w.getHeight(),
					((Stage) w).isMaximized());
		}
		catch (Throwable t)
		{
		}
		// close the java process
		if (isLastAndTerminateVM)
			System.exit(1);
	}

	private void closeCurrentlyShownPage()
	{
		try
		{
			CLog.L.log(CLog.LL_INF, "Sending destroy signal to page root");
			PageElement pe = this.getPageContainer().getPage().getPageRoot();
			pe.destroy();
		}
		catch (Throwable t)
		{
		}
	}

	@Override
	public void reloadCurrentURL()
	{
		closeCurrentlyShownPage();
		reapplyClientParametersAndReloadHeaderURL(false);
	}

	@Override
	public void reloadCurrentURL(boolean keepSession)
	{
		// When keepSession is false the flag stays false throughout; when true, the reapply step
		// clears it after the rebuild.
		m_justReloadingSameSession = keepSession;
		closeCurrentlyShownPage();
		reapplyClientParametersAndReloadHeaderURL(keepSession);
	}

	@Override
	public void reloadCurrentURLWithOKDialog()
	{
		// Yes triggers the reload.
		int result = CC_YesNoDialog.showAndWait(ClientLiterals.getLit("reload_question"),
				getPageContainer().getPage(), getPageContainer().getPage().getPageRoot()
						.getComponent(), m_style, Page.findFullRootUrlNS(m_url, m_page));
		// Any answer other than Yes leaves the page unchanged.
		if (result == CC_YesNoDialog.RESPONSE_YES)
			reloadCurrentURL();
	}

	@Override
	public void openClientConfigurationDialog()
	{
		CC_ConfigurationDialog.showAndWait(null);
	}

	IClientCloseListener m_clientCloserListener;

	@Override
	public void registerClientCloseListener(IClientCloseListener listener)
	{
		// A second, different listener only causes an error log with a stack trace; it still
		// replaces the first one.
		if (m_clientCloserListener != null && m_clientCloserListener != listener)
		{
			CLog.L.log(CLog.LL_ERR, "Only one listener can register for client close events.");
			CLog.L.log(CLog.LL_ERR, "Stacktrace is:", new Exception());
		}
		m_clientCloserListener = listener;
	}

	@Override
	public void deregisterClientCloseListener(IClientCloseListener listener)
	{
		// Only the listener currently registered can remove itself.
		if (m_clientCloserListener == listener)
			m_clientCloserListener = null;
	}

	@Override
	public void close()
	{
		// A listener takes over closing completely; without one, a confirmation dialog appears
		// only if exit confirmation is on and the last response was not a client error, and any
		// failure while showing it closes the client directly.
		if (m_clientCloserListener != null)
		{
			m_clientCloserListener.reactOnClosing();
		}
		else if (LocalClientConfiguration.s_confirmExit && !CCStaticContext.getInstance().getLastResponeWasClientErrorResponse())
		{
			try
			{
				Page p = getPageContainer().getPage();
				CC_Control ccc = p.getPageRoot().getComponent();
				String style = p.getStyle();
				String wau = p.getWebAppUrlNS();
				int result = CC_YesNoDialog.showAndWaitInFXThread(ClientLiterals.getLit("goodbye"), p, ccc, style, wau);
				if (result == CC_YesNoDialog.RESPONSE_YES)
					closeClient();
			}
			catch (Throwable t)
			{
				closeClient();
			}
		}
		else
			closeClient();
	}

	@Override
	public void repaint()
	{
	}

	public PageContainer getPageContainer()
	{
		return m_pageContainer;
	}

	public void destroyPageContainer()
	{
		// Does nothing without a container; if destroying fails, the reference is kept and the
		// problem is only logged.
		if (m_pageContainer == null)
			return;
		try
		{
			m_pageContainer.getPage().destroy();
			m_pageContainer.setExternalCCParent(null);
			m_glassPane.removeContent();
			m_pageContainer = null;
		}
		catch (Throwable t)
		{
			CLog.L.log(CLog.LL_INF, "Problem when destroying page container", t);
		}
	}

	public CCGlassedPane getGlassPane()
	{
		return m_glassPane;
	}

	private String buildReloadPageString()
	{
		// Example: page /a/faces/p.xhtml?x=1, session name N and id S give
		// /a/faces/p.xhtml;N=S?x=1&cc_clearDump=true; without a query the result is
		// /a/faces/p.xhtml;N=S?cc_clearDump=true. Without a session id the page is returned
		// unchanged.
		String jsessionId = this.getPageContainer().getPage().getJSessionId();
		CLog.L.log(CLog.LL_INF, "Jsessionid = " + jsessionId);
		String result = m_page;
		if (jsessionId != null)
		{
			// check for existing query
			int qmIndex = result.indexOf('?');
			if (qmIndex < 0)
			{
				result += ";" + LocalClientConfiguration.getJsessionidname() + "=" + jsessionId
						+ "?cc_clearDump=true";
			}
			else
			{
				result = result.substring(0, qmIndex) + ";"
						+ LocalClientConfiguration.getJsessionidname() + "=" + jsessionId
						+ result.substring(qmIndex);
				result += "&cc_clearDump=true";
			}
		}
		CLog.L.log(CLog.LL_INF, "Relooad Address = " + result);
		return result;
	}

	private String findCurrentCCSessionCheckId()
	{
		try
		{
			// Null when no container or page exists yet.
			return m_pageContainer.getPage().getCcSessionCheckId();
		}
		catch (Throwable t)
		{
			return null;
		}
	}

	private void init(String url, String ccSessionCheckId, String page, String style, boolean usedAsSubpage)
	{
		// The old page is destroyed first so only one container lives at a time; the new one is
		// then put into the glass pane, and the glass pane is registered with its page.
		destroyPageContainer();
		m_pageContainer = new PageContainer(url, page, ccSessionCheckId, style, 0, m_owningWindow,
				this, usedAsSubpage);
		m_glassPane.setContent(m_pageContainer);
		m_pageContainer.getPage().addGlassedPane(m_glassPane);
	}

	private void loadApplicationIcon()
	{
		try
		{
			// Only a Stage can take an icon; other windows are skipped.
			if (m_owningWindow instanceof Stage)
			{
				CCFxUtil.applyStageIcon((Stage) m_owningWindow, getPageContainer().getPage());
			}
		}
		catch (Throwable t)
		{
			CLog.L.log(CLog.LL_INF, "Problem when setting stage icon: " + t.toString(), t);
		}
	}

	private void clearImageBuffer()
	{
		try
		{
			// If the page is missing, the later steps are skipped too and only an info log
			// remains.
			this.getPageContainer().getPage().clearImageBuffer();
			// also clear all images from the client image store
			ClientImageStore.getInstance().clear();
			if (m_owningWindow != null)
			{
				CCFxUtil.resetStyleSheetAccess(m_owningWindow.getScene());
			}
		}
		catch (Throwable t)
		{
			CLog.L.log(CLog.LL_INF, "Problem when clearing image buffer: " + t.toString());
		}
	}

	private void handleSessionTimeoutError()
	{
		CLog.L.log(CLog.LL_INF, "Session timeout handled in PageBrowser");
		// Deferred through CCFxUtil.invokeMuchLater, so the reload does not run inside the failing
		// call.
		CCFxUtil.invokeMuchLater(new Runnable()
		{
			@Override
			public void run()
			{
				String timeoutPage = LocalClientConfiguration.getErrorscreentimeout();
				CLog.L.log(CLog.LL_INF, "Session timeout, error page: " + timeoutPage);
				String currentPage = m_page;
				// Example: page /a/faces/m.xhtml?x=1 and timeout page /t.xhtml give index1 4,
				// prefix /a/faces and new page /a/faces/t.xhtml?x=1; if the timeout page already
				// has a '?', the query is added as &x=1.
				int index1 = currentPage.indexOf("/faces/");
				int index2 = currentPage.indexOf('?');
				String newPage = currentPage.substring(0, index1 + "/faces".length())
						+ timeoutPage;
				if (index2 >= 0)
				{
					if (newPage.indexOf('?') < 0)
					{
						newPage += currentPage.substring(index2);
					}
					else
						newPage += currentPage.substring(index2).replace('?', '&');
				}
				// Loaded as a fresh page, not as a reload of the current session.
				loadHeaderURL(m_url, newPage, false);

			}
		});
	}
}
