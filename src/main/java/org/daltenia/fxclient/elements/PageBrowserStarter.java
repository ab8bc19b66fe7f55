/*
 * Starts the client as a JavaFX application. It shows a splash image at once, then builds and
 * shows the page browser. start reads the launch arguments into the server URL, the page path and
 * a key/value parameter map. It then settles the style and the window geometry, sets up the client
 * utilities and shows the splash scene. A background thread waits briefly and hands
 * startPageBrowser back through CCFxUtil.invokeLater. That step creates the PageBrowser, and a
 * later step swaps it in for the splash image. The statics s_args, s_startedThroughOwnMain, m_url
 * and m_page carry state from main into the instance that JavaFX creates.
 */
package org.daltenia.fxclient.elements;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.context.LocalClientConfigurationWindowPosition;
import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.client.resources.ClientLiteralsFromServer;
import org.daltenia.client.util.directupdate.FXDirectUpdateClient;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.client.version.Version;
import org.daltenia.clientfx.util.file.FXClassLoaderReader;
import org.daltenia.clientfx.util.valuemgmt.RectangleData;
import org.daltenia.fxclient.cccontrols.impl.BRUTEFORCE_UpdateTooltip;
import org.daltenia.fxclient.cccontrols.impl.CC_OKDialog;
import org.daltenia.fxclient.cccontrols.impl.CC_PageBrowser;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCPopupManager;
import org.daltenia.fxclient.controls.CCScalePane;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.elements.util.SessionDefaultsReader;
import org.daltenia.fxclient.page.Page;

/*
 * Loads the page and puts it in a PageBrowser panel.
 */
public class PageBrowserStarter extends Application {

    class DummyClass {

    }

    /**
     * Loaded from the classpath when the class initializes; updateSplashImage may replace it
     * before start sizes the first scene from its width and height.
     */
    static Image s_splash = new FXClassLoaderReader().readFXImage("org/daltenia/client/resources/splash.png", true);
    static String[] s_args = null;

    /**
     * Set only by initArgs, so it is true only when main ran; it decides whether s_args come from
     * main or from getParameters, and whether start applies the computed stage geometry itself.
     */
    static boolean s_startedThroughOwnMain = false;
    Map<String, String> m_paramMap = new HashMap<String, String>();
    Scene m_scene;
    PageBrowser m_pageBrowser;
    ImageView m_imageView;
    StackPane m_outestPane;
    String m_title = "CaptainCasa Enterprise Client FX";
    String m_style = "defaultfx";

    static String m_url = null;
    static String m_page = null;
    /**
     * Set when the startuselastwindowposition parameter is "true"; together with
     * m_startCoordinatesTakenOverFromLastPosition it makes initialize keep the restored geometry.
     */
    boolean m_startUseLastWindowPosition = false;
    int m_startWidth = 1200;
    int m_startHeight = 800;
    /**
     * A null value means "not given", and initialize then centers the window on the primary
     * screen.
     */
    Integer m_startX = null;
    Integer m_startY = null;
    /**
     * Set by takeOverLastWindowPosition only when a saved position was found.
     */
    boolean m_startCoordinatesTakenOverFromLastPosition = false;

    public static void main(String[] args) {
        initArgs(args);
        launch(args);
    }

    public static void initArgs(String[] args) {
        s_args = args;
        s_startedThroughOwnMain = true;
    }

    public StackPane getOutestPane() {
        return m_outestPane;
    }

    public void start(final Stage primaryStage) {

        // adjust tooltip settings
        BRUTEFORCE_UpdateTooltip.updateCustomTooltipBehavior(750, 100000, 200);

        // register the primary stage for popups
        CCPopupManager.registerPrimaryStage(primaryStage);

        // consider start parameters
        addLaunchArguments();
        if (s_args != null)
            parseStartParams();
        // The map is complete only from here on; takeOverLastWindowPosition may still add
        // startmaximized, and initialize reads that key afterwards.
        ValueManager.updateParameterMap(m_paramMap);

        // consider possible style overriding; a replay reads the server's files beside its replay file
        DataTransfer.initializeReplayFileRoot(m_url + m_page);
        // Precedence is server session defaults, then the style parameter, then a style found in
        // the page URL; the last non-null value wins. For example, server "a", param "b" and no
        // URL style give "b".
        String serverStyle = SessionDefaultsReader.getInstance(m_url + m_page).getStyle();
        if (serverStyle != null)
            m_style = serverStyle;
        String paramStyle = m_paramMap.get("style");
        if (paramStyle != null)
            m_style = paramStyle;
        String urlStyle = CC_PageBrowser.findStyleFromURL(m_page);
        if (urlStyle != null)
            m_style = urlStyle;
        // Must run before initialize, because it sets the start coordinates and the taken-over
        // flag that initialize checks.
        takeOverLastWindowPosition(primaryStage);

        // add style to URL
        updateURLStyle();

        // initialize style extensions manager
        CCStyleExtensionManager.getInstance(m_style, Page.findFullRootUrlNS(m_url, m_page));

        // initialize the utils, client config and client parameters
        CCFxUtil.initialize();
        LocalClientConfiguration.initialize();
        LocalClientConfiguration.initClientParameters(m_paramMap);
        ClientMessageGenerator.initialize();
        FXDirectUpdateClient.initialize();
        // initialize calls initStyle on the stage, which JavaFX allows only before the stage is
        // first shown, so this must come before primaryStage.show().
        initialize(primaryStage, m_paramMap);

        // write version to log
        Version.logVersion();

        // update splash image if requested
        updateSplashImage(m_url, m_page, m_paramMap);

        // set start position and size of the stage
        if (s_startedThroughOwnMain) {
            // An undecorated stage keeps the splash-sized scene here; startPageBrowser2 applies
            // the geometry again after the browser replaces the splash.
            if (primaryStage.getStyle() == StageStyle.DECORATED) {
                primaryStage.setX(m_startX);
                primaryStage.setY(m_startY);
                primaryStage.setWidth(m_startWidth);
                primaryStage.setHeight(m_startHeight);
            }
        } else {
            // for the production mode, we correct the preset sizes in a later event ...
        }
        primaryStage.setTitle(m_title);

        // add the splash panel
        m_outestPane = new StackPane();
        m_outestPane.getStyleClass().add("cc_outest");
        CCFxUtil.initializeStyle(m_outestPane, m_style, Page.findFullRootUrlNS(m_url, m_page));
        // The first scene is exactly the size of the splash image, so the window opens as a
        // splash-sized box.
        m_scene = new Scene(m_outestPane, s_splash.getWidth(), s_splash.getHeight());
        primaryStage.setScene(m_scene);
        primaryStage.show();
        m_imageView = new ImageView();
        m_imageView.setImage(s_splash);
        m_outestPane.getChildren().add(m_imageView);

        // continue initialization after the splash panel is painted
        final Runnable spb = new Runnable() {

            public void run() {
                startPageBrowser(primaryStage);
            }
        };
        // Runs on its own thread so start can return and the splash can be painted before the page
        // browser is built.
        final Runnable spbInThrea = new Runnable() {

            public void run() {
                // give the splash screen time to paint
                try {
                    // Any interruption of the sleep is ignored; the browser is started either way.
                    Thread.sleep(100);
                } catch (Throwable t) {
                }
                CCFxUtil.invokeLater(spb);
            }
        };
        new Thread(spbInThrea).start();
    }

    /**
     * Creates the browser, loads server literals for the start URL and initializes the browser
     * with the final style-bearing page; the content swap is deferred to startPageBrowser2 through
     * invokeMuchLater.
     */
    private void startPageBrowser(final Stage primaryStage) {
        m_pageBrowser = new PageBrowser(primaryStage);
        ClientLiteralsFromServer.init(m_url + m_page);
        m_pageBrowser.init(primaryStage, m_url, m_page, m_style, true, false);
        CCFxUtil.invokeMuchLater(new Runnable() {

            public void run() {
                startPageBrowser2(primaryStage);
            }
        });
    }

    private void startPageBrowser2(Stage primaryStage) {
        // The splash image view is removed, so the browser is the only child of the outest pane.
        m_outestPane.getChildren().clear();
        m_outestPane.getChildren().add(m_pageBrowser);
        // reset the position, width and height again
        if (s_startedThroughOwnMain) {
            primaryStage.setX(m_startX);
            primaryStage.setY(m_startY);
            primaryStage.setWidth(m_startWidth);
            primaryStage.setHeight(m_startHeight);
        } else {
            // resize the outest pane to the stage size in a later event
            CCFxUtil.invokeLater(new Runnable() {

                public void run() {
                    CLog.L.log(CLog.LL_INF, "Stage width : " + primaryStage.getWidth());
                    CLog.L.log(CLog.LL_INF, "Stage height: " + primaryStage.getHeight());
                    CLog.L.log(CLog.LL_INF, "Scene width : " + m_scene.getWidth());
                    CLog.L.log(CLog.LL_INF, "Scene height: " + m_scene.getHeight());
                    m_outestPane.resizeRelocate(0, 0, primaryStage.getWidth(), primaryStage.getHeight());
                }
            });
        }
        // A failure while setting the icon is logged and does not stop the start.
        try {
            CCFxUtil.applyStageIcon(primaryStage, m_pageBrowser.getPageContainer().getPage());
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem when setting stage icon: " + t.toString(), t);
        }
    }

    private void parseStartParams() {
        try {
            // new approach: search for url= to decode start parameters
            if (s_args != null) {
                try {
                    for (String arg : s_args) {
                        if (arg.startsWith("url=")) {
                            String url = arg.substring("url=".length());
                            int index = url.indexOf('/', 0);
                            index = url.indexOf('/', index + 1);
                            index = url.indexOf('/', index + 1);
                            m_url = url.substring(0, index);
                            m_page = url.substring(index);
                            break;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // old approach (only if new approach did not work ...)
            if (m_url == null) {
                if (s_args != null && s_args.length >= 2) {
                    m_url = s_args[0];
                    if (m_url.endsWith("/"))
                        m_url = m_url.substring(0, m_url.length() - 1);
                    m_page = s_args[1];
                    if (!m_page.startsWith("/"))
                        m_page = "/" + m_page;
                    for (int i = 2; i < s_args.length; i++) {
                        String arg = s_args[i];
                        int indexEQ = arg.indexOf('=');
                        // indexEQ > 0 skips arguments without '=' and those starting with '='. A
                        // repeated key keeps its last value.
                        if (indexEQ > 0) {
                            String key = arg.substring(0, indexEQ);
                            String value = arg.substring(indexEQ + 1);
                            m_paramMap.put(key, value);
                            CLog.L.log(CLog.LL_INF, "Page parameter: " + key + " / " + value);
                        }
                    }
                }
            } else {
                // new approach (find url params in argument list)
                if (s_args != null)
                    for (int i = 0; i < s_args.length; i++) {
                        // Every argument is scanned here, including the url= argument itself, so
                        // the map also holds a "url" entry.
                        String arg = s_args[i];
                        int indexEQ = arg.indexOf('=');
                        if (indexEQ > 0) {
                            String key = arg.substring(0, indexEQ);
                            String value = arg.substring(indexEQ + 1);
                            m_paramMap.put(key, value);
                            CLog.L.log(CLog.LL_INF, "Page parameter: " + key + " / " + value);
                        }
                    }
            }
            // URL may contain client parameters
            CLog.L.log(CLog.LL_INF, "Analyzing page for client parameters: " + m_page);
            // Query parameters inside the page path are added to the same map.
            ValueManager.addURLClientParametersToParameterMap(m_page, m_paramMap);
        } catch (Throwable t) {
            // Any error is only logged; start continues with whatever URL, page and parameters
            // were set so far.
            CLog.L.log(CLog.LL_ERR, "Error when starting PageBrowserStarter", t);
        }
    }

    private void updateURLStyle() {
        if (m_style == null)
            return;
        // An existing ccstyle value in the page is left untouched.
        if (m_page.contains("ccstyle="))
            return;
        // "/app/x.risc" with style "defaultfx" becomes "/app/x.risc?ccstyle=defaultfx"; a page
        // that already has a query gets "&ccstyle=defaultfx" instead.
        if (m_page.indexOf('?') > 0)
            m_page += "&ccstyle=" + m_style;
        else
            m_page += "?ccstyle=" + m_style;
    }

    // initialize from parameters
    private void initialize(Stage primaryStage, Map<String, String> paramMap) {

        // override log level if requested
        String logLevelParam = paramMap.get("loglevel");
        if (logLevelParam != null) {
            try {
                // An unknown level name makes Level.parse throw; the stack trace is printed and
                // the log level is unchanged.
                CLog.setLevel(Level.parse(logLevelParam));
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // override undecorated if requested
        String undecoratedParam = paramMap.get("undecorated");
        // Only the exact value "true" gives an undecorated stage; any other value gives a
        // decorated one.
        if (undecoratedParam != null && "true".equals(undecoratedParam))
            primaryStage.initStyle(StageStyle.UNDECORATED);
        else
            primaryStage.initStyle(StageStyle.DECORATED);

        // check startuselastwindowposition parameter
        String lastPositionParam = paramMap.get("startuselastwindowposition");
        if ("true".equals(lastPositionParam))
            m_startUseLastWindowPosition = true;

        // this follows a piece of code that calculates the default sizes and position of the
        // window HOWEVER if we take over
        // last window position then the preset that we now have should be maintained
        if (!m_startCoordinatesTakenOverFromLastPosition || !m_startUseLastWindowPosition) {

            // consider screen height / width
            RectangleData screenRect = CCFxUtil.findPrimaryScreen();
            String sizeParam = paramMap.get("startwidth");
            if (sizeParam != null) {
                // "max" sets the width to the primary screen width and aligns X with the screen's
                // left edge; other values are decoded with 1200 as the default.
                if (!("max".equals(sizeParam)))
                    m_startWidth = ValueManager.decodeInt(sizeParam, 1200);
                else {
                    m_startWidth = screenRect.width;
                    m_startX = screenRect.x;
                }
            }
            sizeParam = paramMap.get("startheight");
            if (sizeParam != null) {
                if (!("max".equals(sizeParam)))
                    m_startHeight = ValueManager.decodeInt(sizeParam, 800);
                else {
                    m_startHeight = screenRect.height;
                    m_startY = screenRect.y;
                }
            }
            // Explicit startx and starty override the X or Y set by "max".
            sizeParam = paramMap.get("startx");
            if (sizeParam != null)
                m_startX = ValueManager.decodeInt(sizeParam, 0);
            sizeParam = paramMap.get("starty");
            if (sizeParam != null)
                m_startY = ValueManager.decodeInt(sizeParam, 0);
            // Centers on the primary screen. For example, screen x 0 and width 1920 with width
            // 1200 give 0 + 960 - 600 = 360.
            if (m_startX == null)
                m_startX = screenRect.x + screenRect.width / 2 - m_startWidth / 2;
            if (m_startY == null)
                m_startY = screenRect.y + screenRect.height / 2 - m_startHeight / 2;
        }

        // override maximization if requested
        String maximizedParam = paramMap.get("startmaximized");
        if ("true".equals(maximizedParam)) {
            // Tries first after 100 ms and then retries every 50 ms until the browser's glass pane
            // is in a scene and maximizeStage reports success.
            CCFxUtil.invokeWithDelay(new Runnable() {

                public void run() {
                    if (m_pageBrowser == null || m_pageBrowser.getGlassPane() == null
                            || m_pageBrowser.getGlassPane().getScene() == null) {
                        CCFxUtil.invokeWithDelay(this, 50);
                        return;
                    }
                    boolean success = m_pageBrowser.getGlassPane().maximizeStage();
                    if (!success)
                        CCFxUtil.invokeWithDelay(this, 50);
                }
            }, 100);
        }

        // scale parameter
        String scaleParam = paramMap.get("scale");
        if (scaleParam != null) {
            double scale = ValueManager.decodeDouble(scaleParam, 1.0);
            // A value of 1.0, or one that cannot be decoded and so falls back to 1.0, leaves the
            // scale unchanged.
            if (scale != 1.0)
                CCScalePane.updateScale(scale);
        }

        // title parameter
        String titleParam = paramMap.get("title");
        if (titleParam != null)
            m_title = titleParam;

        // Log file parameters if available
        CLog.addCLientLogFileHandler(paramMap);

    }

    /**
     * The classpath image is tried first, then the HTTP one, so a successful HTTP load replaces a
     * classpath override. Any failure keeps the previous splash.
     */
    private void updateSplashImage(String urlServer, String urlAddress, Map<String, String> paramMap) {
        // override splash image if requested
        try {
            String splashScreenName = paramMap.get("splashimage");
            if (splashScreenName != null) {
                CLog.L.log(CLog.LL_INF, "Splash image is overridden by splashimage: " + splashScreenName);
                Image splashImage = new FXClassLoaderReader().readFXImage(splashScreenName, true);
                if (splashImage == null)
                    CLog.L.log(CLog.LL_WAR, "Splash image is not available: " + splashScreenName);
                else
                    s_splash = splashImage;
            }
        } catch (Throwable th) {
            CLog.L.log(CLog.LL_INF, "Problems loading splash image: " + paramMap.get("splashimage"));
        }
        // override from http if requested (DIFFERENT from classloader!!!)
        try {
            String splashImageHttp = paramMap.get("splashimagehttp");
            if (splashImageHttp != null) {
                CLog.L.log(CLog.LL_INF, "Splash image is overridden by splashimagehttp: " + splashImageHttp);
                int indexSecSlash = urlAddress.indexOf('/', 1);
                String url = urlServer + urlAddress.substring(0, indexSecSlash + 1) + splashImageHttp;
                CLog.L.log(CLog.LL_INF, "Reading splash image from URL: " + url);
                DataTransfer dt = new DataTransfer(null, null, null);
                dt.readBytesFromURL(url);
                byte[] imageBytes = dt.getResponseBytes();
                // A null or empty response keeps the current splash.
                if (imageBytes != null && imageBytes.length != 0)
                    s_splash = new Image(new ByteArrayInputStream(imageBytes));
            }
        } catch (Throwable th) {
            CLog.L.log(CLog.LL_INF, "Problems loading splash image via http", th);
        }
    }

    private void addLaunchArguments() {
        // When JavaFX launched the class directly, the unnamed launch parameters become s_args.
        // Named "--key=value" parameters are not part of getUnnamed.
        if (!s_startedThroughOwnMain) {
            List<String> args = getParameters().getUnnamed();
            s_args = new String[args.size()];
            args.toArray(s_args);
        }
    }

    private void informUserDebugLevel() {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            infomrUserDebugLevelExecute();
    }

    private void infomrUserDebugLevelExecute() {
        CC_OKDialog.showAndWait(null, ClientLiterals.getLit("debugleveluserwarning"), null, null);
    }

    /**
     * Reads the saved position under the page path before updateURLStyle appends ccstyle, together
     * with the key "CCPRIMARYSTAGE". Without the "true" parameter or a saved entry, nothing
     * changes.
     */
    private void takeOverLastWindowPosition(Window window) {
        if (!"true".equals(m_paramMap.get("startuselastwindowposition")))
            return;
        LocalClientConfigurationWindowPosition.WindowPosition wp = LocalClientConfigurationWindowPosition
                .readWindowPosition(m_url + m_page, "CCPRIMARYSTAGE");
        if (wp != null) {
            // A maximized window is restored 100 pixels in from each side, and maximization is
            // requested again through startmaximized. For example, 0,0,1920,1080 becomes
            // 100,100,1720,880; a width or height that drops to 0 or below is set to 200.
            if (wp.maximized) {
                m_paramMap.put("startmaximized", "true");
                wp.left += 100;
                wp.width -= 200;
                wp.top += 100;
                wp.height -= 200;
                if (wp.width <= 0)
                    wp.width = 200;
                if (wp.height <= 0)
                    wp.height = 200;
            }
            // The geometry is clamped to the screen that contains the saved top-left corner. The
            // size is capped at the screen size, and the origin is moved inside it. For example, x
            // 1800 and width 400 on a screen spanning 0..1920 give x 1520.
            RectangleData gdRect = CCFxUtil.findScreen(wp.left, wp.top);
            m_startX = wp.left;
            m_startY = wp.top;
            m_startWidth = wp.width;
            m_startHeight = wp.height;
            if (m_startWidth > gdRect.getWidth())
                m_startWidth = gdRect.getWidth();
            if (m_startHeight > gdRect.getHeight())
                m_startHeight = gdRect.getHeight();
            if (m_startX < gdRect.x)
                m_startX = gdRect.x;
            if (m_startY < gdRect.y)
                m_startY = gdRect.y;
            if ((m_startX + m_startWidth) > (gdRect.x + gdRect.width))
                m_startX = gdRect.x + gdRect.width - m_startWidth;
            if ((m_startY + m_startHeight) > (gdRect.y + gdRect.height))
                m_startY = gdRect.y + gdRect.height - m_startHeight;
            m_startCoordinatesTakenOverFromLastPosition = true;
        }
    }
}
