/*
 * Static helpers for the JavaFX client: they queue work on the FX thread, scale and snapshot
 * images, match key and mouse events, convert coordinates, walk the node and CC_Control trees,
 * load stylesheets, open popup dialogs, prepare file choosers and attach tooltips. Three static
 * fields hold shared state. s_fxThread is set by initialize and read by getFxWorkerThread.
 * s_ensureComponentVisibilityBlocked is toggled by the block/unblock pair and read by
 * ensureThatContainedComponentIsShown. s_styleSheetResourceNames caches stylesheet URLs. Call
 * initialize on the FX application thread before anything relies on getFxWorkerThread.
 */
package org.daltenia.fxclient.controls;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.SnapshotParametersBuilder;
import javafx.scene.control.Control;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.comm.http.EmbeddedTomcat;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.client.version.JavaVersion;
import org.daltenia.clientfx.util.valuemgmt.FXValueManager;
import org.daltenia.clientfx.util.valuemgmt.FontValueManager;
import org.daltenia.clientfx.util.valuemgmt.RectangleData;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollPane;
import org.daltenia.fxclient.cccontrols.impl.CC_TabbedLine;
import org.daltenia.fxclient.cccontrols.impl.ICC_EditText;
import org.daltenia.miniserver.MiniServer;

/**
 * All members are static, so the class keeps no per-instance state.
 */
public class CCFxUtil implements ICCConstants {

    /**
     * Set only by initialize and returned by getFxWorkerThread. It stays null until initialize has
     * run.
     */
    static Thread s_fxThread;

    /**
     * Records the calling thread as the FX thread, so it must run on the JavaFX application
     * thread. It then loads a bundled font at size 12. Any failure, such as a missing resource, is
     * logged at info level and startup goes on without the font.
     */
    public static void initialize() {
        s_fxThread = Thread.currentThread();
        try {
            Font.loadFont(
                    CCFxUtil.class
                            .getResource("/org/daltenia/client/resources/fonts/fontawesome-webfont.ttf")
                            .toExternalForm(), 12);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem loading awesome font", t);
        }
    }

    static class DummyClass {

    };

    /**
     * The flag is a single boolean and does not count nesting. One unblock call therefore undoes
     * any number of block calls.
     */
    public static void blockEnsureComponentVisibility() {
        s_ensureComponentVisibilityBlocked = true;
    }

    public static void unblockEnsureComponentVisibility() {
        s_ensureComponentVisibilityBlocked = false;
    }

    /**
     * Safe to call from any thread. The runnable is queued and runs later on the FX application
     * thread.
     */
    public static void invokeLater(final Runnable runnable) {
        Platform.runLater(runnable);
    }

    /**
     * The runnable is re-posted 50 times before it runs. Each hop lands at the end of the FX event
     * queue, so work queued in the meantime, such as layout passes, runs first.
     */
    public static void invokeMuchLater(final Runnable runnable) {
        invokeMuchLater(runnable, 50);
    }

    /**
     * Each call starts a new thread that sleeps for delay milliseconds and then queues the
     * runnable on the FX thread. The delay is only a lower bound on when the runnable starts.
     */
    public static void invokeWithDelay(final Runnable runnable, final long delay) {
        Runnable tr = new Runnable() {
            public void run() {
                try {
                    // Any Throwable from sleep is swallowed, whether an interrupt or the
                    // IllegalArgumentException for a negative delay. The runnable is still posted
                    // right away in that case.
                    Thread.sleep(delay);
                } catch (Throwable t) {
                }
                CCFxUtil.invokeLater(runnable);
            }
        };
        new Thread(tr).start();
    }

    /**
     * Counts down by re-posting itself. With counter 2: the first hop posts counter 1, the second
     * hop posts counter 0, and the third hop runs the runnable. So the runnable runs on pass
     * counter+1, and a counter of 0 or less posts it directly.
     */
    private static void invokeMuchLater(final Runnable runnable, final int counter) {
        if (counter > 0) {
            Platform.runLater(new Runnable() {
                public void run() {
                    invokeMuchLater(runnable, counter - 1);
                }
            });
        } else {
            Platform.runLater(runnable);
        }

    }

    /**
     * Changes only the fit size of the given view and returns that same instance. The underlying
     * Image is not resampled.
     */
    public static ImageView adaptImageSizeKeepingRatioAndSize(ImageView original, int toWidth,
            int toHeight) {
        Image originalImage = original.getImage();
        int width = (int) originalImage.getWidth();
        int height = (int) originalImage.getHeight();

        original.setFitHeight(toHeight);
        original.setFitWidth(toWidth);

        return original;
    }

    /**
     * Uses one scale factor, the larger of the two per-axis ratios, so the result fits inside the
     * target box with its aspect ratio kept. Example: 200x100 into 50x50 gives factors 4 and 2, so
     * factor 4 and a 50x25 result. The target width and height must be positive.
     */
    public static Image adaptImageSizeKeepingRatioAndSize(Image original, int toWidth,
            int toHeight) {
        int fromWidth = (int) original.getWidth();
        int fromHeight = (int) original.getHeight();

        // An exact size match returns the original object, with no snapshot taken.
        if ((toWidth == fromWidth) && (toHeight == fromHeight)) {
            return original;
        }

        double factorWidth = (double) fromWidth / toWidth;

        double factorHeight = (double) fromHeight / toHeight;

        double factor = factorWidth;
        if (factorHeight > factor) {
            factor = factorHeight;
        }

        toWidth = (int) Math.round(fromWidth / factor);
        toHeight = (int) Math.round(fromHeight / factor);

        ImageView iv = new ImageView(original);

        iv.setFitWidth(toWidth);
        iv.setFitHeight(toHeight);

        // The snapshot size is read back from the view's own reported minimum size, so the
        // captured image matches what the view renders.
        toWidth = (int) iv.minWidth(-1);
        toHeight = (int) iv.minHeight(-1);
        return captureView(iv, toWidth, toHeight, null);
    }

    /**
     * Prints the class names of the subtree to standard output, depth first, indented two spaces
     * per level.
     */
    public static void dumpNode(Node node) {
        dumpNode(node, 0);
    }

    private static void dumpNode(Node node, int level) {
        for (int i = 0; i < level; i++) {
            System.out.print("  ");
        }
        System.out.println(node.getClass().getName());
        if (node instanceof Parent) {
            Parent pNode = (Parent) node;
            for (Node child : pNode.getChildrenUnmodifiable()) {
                dumpNode(child, level + 1);
            }
        }
    }

    /**
     * Compares only the key code. Modifiers are ignored and numpad digits are not mapped, unlike
     * in checkIfMatches.
     */
    public static boolean checkIfMatchesKeyCodeOnly(FXValueManager.CCHotKeyInfo hotKey, KeyEvent keyEvent) {

        if (hotKey.m_keyCode == keyEvent.getCode()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The event's numpad digit is first mapped to the plain digit, so a hotkey defined on DIGIT5
     * also fires for NUMPAD5. Alt, Shift and Control must each match exactly, so Ctrl+Shift+S does
     * not match a Ctrl+S hotkey. The Meta key is not compared.
     */
    public static boolean checkIfMatches(FXValueManager.CCHotKeyInfo hotKey, KeyEvent keyEvent) {

        KeyCode eventKeyCode = keyEvent.getCode();
        eventKeyCode = updateKeyCode(eventKeyCode);

        if ((hotKey.m_keyCode == eventKeyCode) && (hotKey.m_isAltDown == keyEvent.isAltDown())
                && (hotKey.m_isShiftDown == keyEvent.isShiftDown())
                && (hotKey.m_isControlDown == keyEvent.isControlDown())) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Maps NUMPAD0 through NUMPAD9 to DIGIT0 through DIGIT9. Every other code is returned
     * unchanged.
     */
    public static KeyCode updateKeyCode(KeyCode eventKeyCode) {
        if (eventKeyCode == KeyCode.NUMPAD0) {
            eventKeyCode = KeyCode.DIGIT0;
        } else if (eventKeyCode == KeyCode.NUMPAD1) {
            eventKeyCode = KeyCode.DIGIT1;
        } else if (eventKeyCode == KeyCode.NUMPAD2) {
            eventKeyCode = KeyCode.DIGIT2;
        } else if (eventKeyCode == KeyCode.NUMPAD3) {
            eventKeyCode = KeyCode.DIGIT3;
        } else if (eventKeyCode == KeyCode.NUMPAD4) {
            eventKeyCode = KeyCode.DIGIT4;
        } else if (eventKeyCode == KeyCode.NUMPAD5) {
            eventKeyCode = KeyCode.DIGIT5;
        } else if (eventKeyCode == KeyCode.NUMPAD6) {
            eventKeyCode = KeyCode.DIGIT6;
        } else if (eventKeyCode == KeyCode.NUMPAD7) {
            eventKeyCode = KeyCode.DIGIT7;
        } else if (eventKeyCode == KeyCode.NUMPAD8) {
            eventKeyCode = KeyCode.DIGIT8;
        } else if (eventKeyCode == KeyCode.NUMPAD9) {
            eventKeyCode = KeyCode.DIGIT9;
        }
        return eventKeyCode;
    }

    /**
     * Returns the screen coordinates of the node's top-left corner. The manual calculation is used
     * only when JavaVersion reports a runtime older than Java 8.
     */
    public static Point2D getScreenPosition(Node n) {
        if (JavaVersion.isBeforeJava8()) {
            return getScreenPositionOld(n);
        } else {
            Point2D p = new Point2D(0d, 0d);
            return n.localToScreen(p);
        }
    }

    /**
     * Adds three offsets: the node's scene position, the scene's offset inside its window, and the
     * window's screen position. Example: scene point (10,20), scene at (8,30), window at (100,200)
     * gives (118,250). The node must be attached to a scene that has a window.
     */
    private static Point2D getScreenPositionOld(Node n) {
        Point2D p = new Point2D(0, 0);
        p = n.localToScene(p);

        Scene s = n.getScene();
        Window w = s.getWindow();

        p = new Point2D(p.getX() + s.getX() + w.getX(), p.getY() + s.getY() + w.getY());

        return p;
    }

    /**
     * Divides the scene position by the global CCScalePane scale. For example, scene x 300 at
     * scale 1.5 becomes 200.
     */
    public static Point2D getScaledScenePosition(Node n) {
        Point2D p = getScenePosition(n);
        return getScaledSceneXY(p.getX(), p.getY());
    }

    public static Point2D getScenePosition(Node n) {
        Point2D p = new Point2D(0d, 0d);
        p = n.localToScene(p);
        return p;
    }

    /**
     * Maps the top and bottom edges to the screen and subtracts them, so any scaling by ancestors
     * is included. Example: height 100 under a 1.5 scale gives 150.
     */
    public static double getScreenHeight(CC_Control n) {
        Point2D topPoint = new Point2D(0d, 0d);
        Point2D bottomPoint = new Point2D(0d, n.getHeight());

        topPoint = n.localToScreen(topPoint);
        bottomPoint = n.localToScreen(bottomPoint);

        return bottomPoint.getY() - topPoint.getY();
    }

    /**
     * Same approach as getScreenHeight, but uses the left and right edges.
     */
    public static double getScreenWidth(CC_Control n) {
        Point2D leftPoint = new Point2D(0d, 0d);
        Point2D rightPoint = new Point2D(n.getWidth(), 0d);

        leftPoint = n.localToScreen(leftPoint);
        rightPoint = n.localToScreen(rightPoint);

        return rightPoint.getX() - leftPoint.getX();
    }

    /**
     * Gets the layout position relative to the glass pane. 
     */
    public static Point2D getGlassedPaneLayoutPosition(Node n) {
        // Sums layoutX and layoutY of the node and each ancestor, stopping at the first
        // CCGlassedPane without adding its own offset. Translate and transform values are not
        // included. If n is itself the glass pane the result is (0,0). With no glass pane, offsets
        // are summed up to the root.
        double currentX = 0;
        double currentY = 0;
        Node node = n;
        while (true) {
            if (node instanceof CCGlassedPane) {
                break;
            }
            currentX += node.getLayoutX();
            currentY += node.getLayoutY();
            if (node.getParent() == null) {
                break;
            }
            node = node.getParent();
        }
        return new Point2D(currentX, currentY);
    }

    /**
     * Gets the layout position relative to the container
     */
    public static Point2D getRelativeLayoutPosition(Node n, Node inContainer) {
        // Stops as soon as the container is reached, without adding the container's own offset.
        // Example: a node at layoutX 10 inside a pane at layoutX 40 in the container gives x 50.
        // If the container is not an ancestor, or is null, offsets are summed up to the root.
        Point2D result = new Point2D(0, 0);
        Node currentNode = n;
        while (true) {
            if (currentNode == inContainer) {
                break;
            }
            double x = currentNode.getLayoutX();
            double y = currentNode.getLayoutY();
            result = new Point2D(result.getX() + x, result.getY() + y);
            Node parentNode = currentNode.getParent();
            if (parentNode == null) {
                break;
            }
            currentNode = parentNode;
        }
        return result;
    }

    /**
     * Simplifies the application of custom styles to controls.
     */
    public static void applyStyleToControl(Node node, String style) {
        // A null node is ignored. setStyle replaces the node's whole inline style rather than
        // appending to it.
        if (node == null) {
            return;
        }
        node.setStyle(style);
    }

    /**
     * Checks the node itself first and then its ancestors. Returns null when no CCGlassedPane is
     * found.
     */
    public static CCGlassedPane findGlassedPane(Node node) {
        CCGlassedPane result = null;
        while (node != null) {
            if (node instanceof CCGlassedPane) {
                result = (CCGlassedPane) node;
                break;
            }
            node = node.getParent();
        }
        return result;
    }

    /**
     * These overloads fill in a null rectangle and a duration of 400 where the caller leaves them
     * out.
     */
    public static void animateNodeInGlassPane(Node pc, String animationtype) {
        animateNodeInGlassPane(pc, animationtype, null, 400);
    }

    public static void animateNodeInGlassPane(Node pc, String animationtype, long duration) {
        animateNodeInGlassPane(pc, animationtype, null, duration);
    }

    public static void animateNodeInGlassPane(Node pc, String animationtype, RectangleData rect) {
        animateNodeInGlassPane(pc, animationtype, rect, 400);
    }

    public static void animateNodeInGlassPane(final Node pc, final String animationtype,
            final RectangleData rect, final long duration) {
        // Nothing happens when animation is switched off in the local configuration or when the
        // type is "noanimation".
        if (!LocalClientConfiguration.getAnimate()) {
            return;
        }
        if ("noanimation".equals(animationtype)) {
            return;
        }
        try {
            // A snapshot is taken only for Pane nodes, and only when the type is set and does not
            // start with "fog". In every other case the glass pane receives a null image.
            Image im = null;
            if ((animationtype != null) && !animationtype.startsWith("fog")) {
                if (pc instanceof Pane) {
                    im = captureView((Pane) pc);
                }
            }
            CCGlassedPane gp = findGlassedPane(pc);
            Point2D prel = getRelativeLayoutPosition(pc, gp);
            // With no rectangle, the animated area is the node's position relative to the glass
            // pane plus its layout-bounds size. A given rectangle replaces both position and size.
            if (rect == null) {
                gp.animate(
                        animationtype, 
                        im, 
                        prel.getX(), 
                        prel.getY(), 
                        pc.getLayoutBounds().getWidth(),
                        pc.getLayoutBounds().getHeight(), 
                        duration);
            } else {
                gp.animate(
                        animationtype,
                        im, 
                        rect.x, 
                        rect.y, 
                        rect.width, 
                        rect.height,
                        duration);
            }
        } catch (Throwable t) {
            // Every failure in the block is logged here at info level, including having no
            // glass-pane ancestor. The caller never sees an exception, and the animation is simply
            // skipped.
            CLog.L.log(CLog.LL_INF, "Problem occurred during animation " + t.toString());
        }
    }

    public static Image captureView(Pane node) {
        // The current width and height are truncated to int. For example, 99.7 becomes 99.
        return captureView(node, (int) node.getWidth(), (int) node.getHeight(), null);
    }

    /**
     * A transparent fill keeps uncovered areas transparent instead of the white fill that
     * SnapshotParameters uses by default.
     */
    public static Image captureViewWithTransparentBackground(Node node) {
        SnapshotParameters sps = new SnapshotParameters();
        sps.setFill(Color.TRANSPARENT);
        return captureView(node, sps);
    }

    /**
     * Regions use their laid-out width and height. Other nodes use their layout-bounds size.
     * Fractions are cut off when the values are passed on as int.
     */
    public static Image captureView(Node node, SnapshotParameters sps) {
        double width;
        double height;
        if (node instanceof Region) {
            width = ((Region) node).getWidth();
            height = ((Region) node).getHeight();
        } else if (node instanceof Control) {
            width = ((Control) node).getWidth();
            height = ((Control) node).getHeight();
        } else {
            width = node.getLayoutBounds().getWidth();
            height = node.getLayoutBounds().getHeight();
        }
        return captureView(node, (int) width, (int) height, sps);
    }

    private static Image captureView(Node node, int width, int height, SnapshotParameters sps) {
        // Layouting of CC_Control is blocked for the whole snapshot. The finally block always
        // unblocks it, so a failed snapshot cannot leave layouting blocked.
        CC_Control.blockLayouting();
        try {
            long start = System.currentTimeMillis();

            if (sps == null) {
                // Default snapshot parameters are built when the caller passes none.
                sps = SnapshotParametersBuilder.create().build();
            }
            WritableImage wim = new WritableImage(width, height);
            node.snapshot(sps, wim);

            long end = System.currentTimeMillis();

            CLog.L.log(CLog.LL_INF, "captureView: taking image took " + (end - start) + " ms");

            return wim;
        } catch (Throwable t) {
            // Any failure, such as a zero width or height rejected by WritableImage, is rethrown
            // as an Error that wraps the cause. Callers that catch only Exception will not catch
            // it.
            throw new Error(t);
        } finally {
            CC_Control.unblockLayouting();
        }
    }

    public static Window findWindowOfComponent(Node node) {
        // The node must already be attached to a scene.
        return node.getScene().getWindow();
    }

    /**
     * Starts from the parent, so a node that is itself a scroll pane is not returned. Reaching a
     * CC_TabbedLine first returns null, so scroll panes outside a tabbed line are never found.
     */
    public static CC_ScrollPane findScrollPaneOfComponent(Node node) {
        while (true) {
            Node parent = node.getParent();
            if (parent instanceof CC_TabbedLine) {
                return null;
            } else if (parent == null) {
                return null;
            } else if (parent instanceof CC_ScrollPane) {
                return (CC_ScrollPane) parent;
            } else {
                node = parent;
            }
        }
    }

    /**
     * Returns the node itself or its nearest ancestor that is a CC_Control, or null if there is
     * none. Unlike findeFirstCCControlParent, it does not step over wrapping components.
     */
    public static CC_Control findNextCCControl(Node node) {
        Node current = node;
        while (true) {
            if (current == null) {
                break;
            }
            if (current instanceof CC_Control) {
                return (CC_Control) current;
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Caches stylesheet URLs under the key style + "/" + namespace. Only the plain-URL branch of
     * findStyleSheetResourceName writes to it.
     */
    static Map<String, String> s_styleSheetResourceNames = new HashMap<String, String>();

    /**
     * Takes the style and namespace from the shared CCStyleExtensionManager when one exists.
     * Without one, the style is null and the client's own stylesheet is applied.
     */
    public static boolean initializeStyle(Pane node) {
        CCStyleExtensionManager sem = CCStyleExtensionManager.getOneInstance();
        String style = null;
        String webAppUrlNS = null;
        if (sem != null) {
            style = sem.getStyle();
            webAppUrlNS = sem.getWebAppUrlNS();
        }
        return initializeStyle(node, style, webAppUrlNS);
    }

    /**
     * Returns true only when the style sequence was applied. It returns false for a null node, for
     * a null style (after adding the client stylesheet) and in rescue mode.
     */
    public static boolean initializeStyle(Pane node, String style, String webAppUrlNS) {

        if (node == null) {
            return false;
        }

        if (style == null) {
            initializeClientStyle(node);
            return false;
        }

        CCStyleExtensionManager exm = CCStyleExtensionManager.getInstance(style, webAppUrlNS);

        String styleSequence = exm.getStyleValue("styleSequence", null);

        // In rescue mode the node's existing stylesheets are left untouched.
        if (exm.isRescue()) {
            return false;
        }

        List<String> styleSequenceItems = new ArrayList<String>();
        boolean alreadyAddedStyle = false;
        // The CSV sequence is loaded in order, and the requested style is appended last unless it
        // already appears. Example: sequence "base,dark" with style "blue" loads base, dark, blue;
        // with style "dark" it loads only base and dark.
        if ((styleSequence != null) && (styleSequence.length() > 0)) {
            String items[] = ValueManager.decodeCSV(styleSequence);
            for (String item : items) {
                styleSequenceItems.add(item);
                if (ValueManager.checkIfStringsAreEqual(item, style)) {
                    alreadyAddedStyle = true;
                }
            }
        }
        if (!alreadyAddedStyle) {
            styleSequenceItems.add(style);
        }

        // Clearing first makes repeated calls replace the stylesheets instead of piling them up.
        node.getStylesheets().clear();
        for (String item : styleSequenceItems) {
            initializeOneStyle(node, item, webAppUrlNS);
        }

        // Removing before adding keeps repeated calls from adding a second "root" entry.
        try {
            node.getStyleClass().remove("root");
        } catch (Throwable t) {
        }
        node.getStyleClass().add("root");

        return true;
    }

    /**
     * Adds the bundled client stylesheet without clearing existing ones. Failures are logged at
     * info level.
     */
    private static void initializeClientStyle(Pane node) {
        try {
            String s = CCFxUtil.class.getResource(
                    "/org/daltenia/fxclient/resources/clientstyle.css").toExternalForm();
            node.getStylesheets().add(s);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem when initializing client style", t);
        }
    }

    /**
     * A null style is skipped. A failure for one item is logged as a warning, and the caller's
     * loop goes on with the remaining items.
     */
    private static void initializeOneStyle(Pane node, String style, String webAppUrlNS) {
        try {
            CLog.L.log(CLog.LL_INF, "Initializing style: " + style);
            if (style != null) {
                String s = findStyleSheetResourceName(style, webAppUrlNS);
                node.getStylesheets().add(s);
            }
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_WAR, "Could not initialize style", t);
        }
    }

    public static void resetStyleSheetAccess(Scene scene) {
    }

    private static String findStyleSheetResourceName(String style, String webAppUrlNS) {
        String result = s_styleSheetResourceNames.get(style + "/" + webAppUrlNS);
        if (result == null) {
            if (webAppUrlNS.startsWith("replay://")) {
                String fileName = DataTransfer.s_replayFileRoot + "/eclntjsfserver/styles/" + style
                        + "/fx.css";
                fileName = ValueManager.encodeIntoValidFileName(fileName, false);
                return "file:///" + fileName;
            } else if (webAppUrlNS.startsWith("embedded://")) {
                // access the style sheet directly via the file system
                int lastSlashIndex = webAppUrlNS.lastIndexOf('/');
                File f = new File(EmbeddedTomcat.s_embeddedWebAppDir
                        + webAppUrlNS.substring(lastSlashIndex) + "/eclntjsfserver/styles/" + style
                        + "/fx.css");
                return f.toURI().toString();
            } else if (webAppUrlNS.startsWith("mini://")) {
                int lastSlashIndex = webAppUrlNS.lastIndexOf('/');
                // The deploy root is joined directly to "eclntjsfserver", so it must already end
                // with a separator.
                File f = new File(MiniServer.getInstance().getDeployFileRoot()
                        + "eclntjsfserver/styles/" + style + "/fx.css");
                return f.toURI().toString();

            } else {
                result = webAppUrlNS + "/eclntjsfserver/styles/" + style + "/fx.css";
                s_styleSheetResourceNames.put(style + "/" + webAppUrlNS, result);
            }
        }
        return result;
    }

    /**
     * Sets min and pref to the exact size so parent layouts neither shrink the control nor resize
     * it to another preferred size. It then positions and sizes it at once. Max size is not
     * touched. The Pane overload below does the same.
     */
    public static void setControlBounds(Control control, int left, int top, int width, int height) {
        control.setMinWidth(width);
        control.setMinHeight(height);
        control.setPrefWidth(width);
        control.setPrefHeight(height);
        control.resizeRelocate(left, top, width, height);
    }

    public static void setControlBounds(Pane control, int left, int top, int width, int height) {
        control.setMinWidth(width);
        control.setMinHeight(height);
        control.setPrefWidth(width);
        control.setPrefHeight(height);
        control.resizeRelocate(left, top, width, height);
    }

    /**
     * A width and height of 0 make the dialog take its size from the content's minimum size.
     */
    public static CCPopup showModalDialog(Window owner, CC_Control content, boolean andWait,
            CC_Control invokingNode, String style, String webAppUrlNS) {
        return showModalDialog(owner, content, andWait, 0, 0, invokingNode, style, webAppUrlNS);
    }

    public static CCPopup showModalDialog(Window owner, CC_Control content, boolean andWait,
            int width, int height, CC_Control invokingNode, String style, String webAppUrlNS) {
        return showDialog(owner, content, true, andWait, width, height, invokingNode, style,
                webAppUrlNS);
    }

    public static CCPopup showModelessDialog(Window owner, CC_Control content,
            CC_Control invokingNode, String style, String webAppUrlNS) {
        return showModelessDialog(owner, content, 0, 0, invokingNode, style, webAppUrlNS);
    }

    public static CCPopup showModelessDialog(Window owner, CC_Control content, int width,
            int height, CC_Control invokingNode, String style, String webAppUrlNS) {
        return showDialog(owner, content, false, false, width, height, invokingNode, style,
                webAppUrlNS);
    }

    public static CCPopup showDialog(final Window owner, final CC_Control content, boolean modal,
            boolean andWait, final int width, final int height, CC_Control invokingNode,
            String style, String webAppUrlNS) {

        // When the invoking control sits inside a wrapping component, the popup is positioned
        // against the wrapper instead.
        if ((invokingNode != null) && (invokingNode.getCCParent() != null)
                && invokingNode.getCCParent().isWrappingComponent()) {
            invokingNode = invokingNode.getCCParent();
        }
        final CCPopup stage = new CCPopup(owner, modal, null, 0L);
        CCScalePane p = new CCScalePane();
        p.getChildren().add(content);
        initializeStyle(p, style, webAppUrlNS);
        Scene scene = new Scene(p);
        stage.initStyle(StageStyle.TRANSPARENT);
        // Both values must be positive to be used now; otherwise the stage starts at 1x1. The
        // queued runnable replaces only values that are exactly 0 with the content's minimum. So
        // width 300 and height 0 start at 1x1 and end at 300 by the minimum height.
        if ((width > 0) && (height > 0)) {
            stage.setCCPopupWidth(width);
            stage.setCCPopupHeight(height);
        } else {
            stage.setCCPopupWidth(1);
            stage.setCCPopupHeight(1);
        }
        stage.setScene(scene);
        final CC_Control myInvokingNode = invokingNode;
        // Sizing and positioning are deferred to the FX queue, after the content has been added to
        // a scene. With andWait, showAndWait runs a nested event loop, so this runnable still
        // executes while the dialog is open.
        invokeLater(new Runnable() {
            public void run() {
                int pWidth = width;
                int pHeight = height;
                CCDimension dim = content.getMinimumSize();
                if (pWidth == 0) {
                    pWidth = dim.width;
                }
                if (pHeight == 0) {
                    pHeight = dim.height;
                }
                content.setBounds(0, 0, pWidth, pHeight);
                stage.setCCPopupWidth(pWidth);
                stage.setCCPopupHeight(pHeight);
                if (myInvokingNode != null) {
                    CCPopupPositioner.positionPopup(stage, myInvokingNode);
                }
            }
        });
        // A null fill together with the TRANSPARENT stage style gives the popup no window
        // background.
        scene.setFill(null);

        stage.toFront();
        // With andWait the method returns only after the dialog closes; otherwise it returns right
        // after showing it.
        if (andWait) {
            stage.showAndWait();
        } else {
            stage.show();
        }
        return stage;
    }

    /**
     * Set by blockEnsureComponentVisibility and cleared by unblockEnsureComponentVisibility. While
     * it is true, ensureThatContainedComponentIsShown does nothing.
     */
    static boolean s_ensureComponentVisibilityBlocked = false;

    public static Thread getFxWorkerThread() {
        return s_fxThread;
    }

    /**
     * Accepts a FileChooser or a DirectoryChooser; other objects are ignored, as are null and
     * empty proposals. Example: a FileChooser with a proposal of "/tmp/report.txt" that does not
     * exist, while /tmp does, opens in /tmp with "report.txt" as the file name.
     */
    public static void passFileProposalToChooser(Object fileChooser, String proposal) {
        if (proposal == null) {
            return;
        }
        if (proposal.length() == 0) {
            return;
        }
        try {
            File f = new File(proposal);
            if (fileChooser instanceof FileChooser) {
                FileChooser fc = (FileChooser) fileChooser;
                if (f.exists()) {
                    if (!f.isDirectory()) {
                        fc.setInitialDirectory(f.getParentFile());
                    } else {
                        fc.setInitialDirectory(f);
                    }
                } else {
                    if ((f.getParentFile() != null) && f.getParentFile().exists()) {
                        fc.setInitialDirectory(f.getParentFile());
                    }
                }
                @SuppressWarnings("unused")
                String fileName = f.getName();
                // Runs in every FileChooser case, so an existing directory also becomes the
                // proposed file name.
                fc.setInitialFileName(f.getName());
            } else if (fileChooser instanceof DirectoryChooser) {
                DirectoryChooser dc = (DirectoryChooser) fileChooser;
                // A DirectoryChooser is set only for existing paths. A file path uses its parent
                // directory.
                if (f.exists()) {
                    if (!f.isDirectory()) {
                        dc.setInitialDirectory(f.getParentFile());
                    } else {
                        dc.setInitialDirectory(f);
                    }
                }
            }
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "", t);
        }
    }

    /**
     * The CSV string is used as the filter description. Each entry becomes a "*." pattern, so
     * "pdf,txt" gives "*.pdf" and "*.txt". The filter is appended to any existing ones. Null
     * input, or input that decodes to nothing, adds no filter.
     */
    public static void passFileExtensionsToFileChooser(FileChooser fileChooser,
            String fileExtensions) {
        if (fileExtensions != null) {
            try {
                String extensions[] = ValueManager.decodeCSV(fileExtensions);
                if (extensions.length > 0) {
                    List<String> extensionsList = new ArrayList<String>();
                    for (int i = 0; i < extensions.length; i++) {
                        extensionsList.add("*." + extensions[i]);
                    }
                    FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(fileExtensions, extensionsList);
                    fileChooser.getExtensionFilters().add(filter);
                }
            } catch (Throwable t) {
                CLog.L.log(CLog.LL_INF, "", t);
            }
        }
    }

    /**
     * A null invokeevent or null event counts as a match. "click" matches any event. "leftclick"
     * and "rightclick" need a single click of the primary or secondary button. "doubleclick" needs
     * a click count of 2 with the primary button. "leftanyclick" takes the primary button with any
     * count. Any other value fails, so a primary double click with "leftclick" returns false.
     */
    public static boolean checkIfMouseEventMatchesInvokeevent(String invokeevent,
            MouseEvent mouseEvent) {
        if (invokeevent == null) {
            return true;
        }
        if (mouseEvent == null) {
            return true;
        }
        if (invokeevent.equals("click")) {
            // ok
        } else if ((mouseEvent.getClickCount() == 1)
                && (mouseEvent.getButton() == MouseButton.PRIMARY)
                && invokeevent.equals("leftclick")) {
            // ok
        } else if ((mouseEvent.getClickCount() == 1)
                && (mouseEvent.getButton() == MouseButton.SECONDARY)
                && invokeevent.equals("rightclick")) {
            // ok
        } else if ((mouseEvent.getClickCount() == 2)
                && (mouseEvent.getButton() == MouseButton.PRIMARY)
                && invokeevent.equals("doubleclick")) {
            // ok
        } else if ((mouseEvent.getButton() == MouseButton.PRIMARY)
                && invokeevent.equals("leftanyclick")) {
            // ok
        } else {
            return false;
        }
        return true;
    }

    /**
     * Visual bounds leave out areas the operating system reserves, such as task bars.
     */
    public static Rectangle2D findPrimaryScreenSize() {
        Screen screen = Screen.getPrimary();
        return screen.getVisualBounds();
    }

    /**
     * Descends into the first child, in getCCChildren order, whose scene rectangle contains the
     * point. The edges are inclusive, so a point on a border shared by two children goes to the
     * earlier one. Returns parent when no child contains the point.
     */
    public static CC_Control findDeepestNodeBelow(CC_Control parent, double sceneX, double sceneY) {
        for (CC_Control ccc : parent.getCCChildren()) {
            Point2D p = getScenePosition(ccc);
            if ((sceneX >= p.getX()) && (sceneX <= p.getX() + ccc.getWidth())
                    && (sceneY >= p.getY()) && (sceneY <= p.getY() + ccc.getHeight())) {
                return findDeepestNodeBelow(ccc, sceneX, sceneY);
            }
        }
        return parent;
    }

    /**
     * Divides both coordinates by the global scale. For example, (400,300) at scale 2 becomes
     * (200,150).
     */
    public static Point2D getScaledSceneXY(double sceneX, double sceneY) {
        return new Point2D(sceneX / CCScalePane.getScale(), sceneY / CCScalePane.getScale());
    }

    /**
     * Converts the point into each parent's coordinates up to the root. At every level the point
     * must lie below that parent's layout width and height. Negative coordinates are not rejected.
     */
    public static boolean checkIfPointIsVisibleToUser(Node n, Point2D p) {
        Node parent = n.getParent();
        if (parent == null) {
            // reached top of hierarchy
            return true;
        }
        // check if point of node is beyond the critical borders
        p = n.localToParent(p);
        if ((parent.getLayoutBounds().getWidth() > p.getX())
                && (parent.getLayoutBounds().getHeight() > p.getY())) {
            // still OK, we can check parent
            return checkIfPointIsVisibleToUser(parent, p);
        } else {
            // the point of the node is already invisible
            return false;
        }
    }

    public static boolean checkIfPointIsVisibleToUserX(Node n, Point2D p) {
        Node parent = n.getParent();
        if (parent == null) {
            // reached top of hierarchy
            return true;
        }
        // check if point of node is beyond the critical borders
        p = n.localToParent(p);
        // Allows one unit of slack: with a parent width of 100, x = 100.5 passes and x = 101
        // fails.
        if ((parent.getLayoutBounds().getWidth() + 1) > p.getX()) {
            // still OK, we can check parent
            return checkIfPointIsVisibleToUserX(parent, p);
        } else {
            // the point of the node is already invisible
            return false;
        }
    }

    public static boolean checkIfPointIsVisibleToUserY(Node n, Point2D p) {
        Node parent = n.getParent();
        if (parent == null) {
            // reached top of hierarchy
            return true;
        }
        // check if point of node is beyond the critical borders
        p = n.localToParent(p);
        // Also rejects negative y at every level, with the same one-unit slack at the bottom edge.
        if (((parent.getLayoutBounds().getHeight() + 1) > p.getY()) && (p.getY() >= 0)) {
            // still OK, we can check parent
            return checkIfPointIsVisibleToUserY(parent, p);
        } else {
            // the point of the node is already invisible
            return false;
        }
    }

    /**
     * The node counts as visible when either its top-left or its bottom-right corner passes the
     * vertical test and either corner passes the horizontal test. A partly clipped node therefore
     * still counts as visible.
     */
    public static boolean checkIfNodeIsVisibleToUser(Node n) {
        Bounds b = n.getLayoutBounds();
        boolean ok1 = checkIfPointIsVisibleToUserY(n, new Point2D(0, 0));
        boolean ok2 = checkIfPointIsVisibleToUserY(n, new Point2D(b.getWidth(), b.getHeight()));
        boolean ok3 = checkIfPointIsVisibleToUserX(n, new Point2D(0, 0));
        boolean ok4 = checkIfPointIsVisibleToUserX(n, new Point2D(b.getWidth(), b.getHeight()));
        if ((ok1 || ok2) && (ok3 || ok4)) {
            return true;
        } else {
            return false;
        }
    }

    public static RectangleData findScreen(double x, double y) {
        return findScreen(x, y, true);
    }

    /**
     * Checks the point against each screen's full bounds, with min inclusive and max exclusive. It
     * returns the visual bounds of the matching screen truncated to int. Example: with two
     * 1920-wide screens side by side, x = 1920 belongs to the second one. If no screen matches, it
     * returns the primary screen or null.
     */
    public static RectangleData findScreen(double x, double y,
            boolean returnDefaultScreenAsDefault) {
        List<Screen> ss = Screen.getScreens();
        for (Screen s : ss) {
            Rectangle2D sr = s.getBounds();
            if ((sr.getMinX() <= x) && (sr.getMaxX() > x) && (sr.getMinY() <= y)
                    && (sr.getMaxY() > y)) {
                sr = s.getVisualBounds();
                return new RectangleData((int) sr.getMinX(), (int) sr.getMinY(),
                        (int) sr.getWidth(), (int) sr.getHeight());
            }
        }
        if (returnDefaultScreenAsDefault) {
            return findPrimaryScreen();
        } else {
            return null;
        }
    }

    /**
     * Uses the node's top-left screen position, falling back to the primary screen.
     */
    public static RectangleData findScreen(Node n) {
        Point2D p = getScreenPosition(n);
        return findScreen(p.getX(), p.getY());
    }

    public static RectangleData findPrimaryScreen() {
        Screen s = Screen.getPrimary();
        Rectangle2D sr = s.getVisualBounds();
        return new RectangleData((int) sr.getMinX(), (int) sr.getMinY(), (int) sr.getWidth(),
                (int) sr.getHeight());
    }

    /**
     * Ancestors nearest first, not including the node itself. Null or a root node gives an empty
     * list.
     */
    public static List<Node> findParentNodes(Node node) {
        List<Node> result = new ArrayList<Node>();
        if (node != null) {
            while (node.getParent() != null) {
                node = node.getParent();
                result.add(node);
            }
        }
        return result;
    }

    /**
     * Checks the control itself first, then each CC parent. Returns the first one with non-empty
     * visible text, or null when the chain runs out.
     */
    public static CC_Control findFirstCCControlWithVisibleTextContent(CC_Control ccc) {
        if (ccc == null) {
            return null;
        }
        if ((ccc.getControlVisibleTextContent() != null)
                && (ccc.getControlVisibleTextContent().length() > 0)) {
            return ccc;
        }
        if (ccc.getCCParent() == null) {
            return null;
        }
        return findFirstCCControlWithVisibleTextContent(ccc.getCCParent());
    }

    /**
     * Finds the nearest CC_Control, the node itself included. If that control's CC parent is a
     * wrapping component, the parent is returned instead. Only one level is stepped over.
     */
    public static CC_Control findeFirstCCControlParent(Node node) {
        if (node == null) {
            return null;
        }
        Node current = node;
        while (true) {
            if (current == null) {
                break;
            }
            if (current instanceof CC_Control) {
                CC_Control result = (CC_Control) current;
                if ((result.getCCParent() != null) && result.getCCParent().isWrappingComponent()) {
                    return result.getCCParent();
                } else {
                    return result;
                }
            }
            current = current.getParent();
        }
        return null;
    }

    /**
     * Pre-order: each control is added before its children. The given list is appended to, not
     * cleared.
     */
    public static void dumpIntoList(CC_Control control, List<CC_Control> list) {
        list.add(control);
        for (CC_Control child : control.getCCChildren()) {
            dumpIntoList(child, list);
        }
    }

    /**
     * Walks up the CC parents until one reports isTopLayout. The control passed in, or one of its
     * CC ancestors, must be a top layout.
     */
    public static CC_Control findTopCCControl(CC_Control ccc) {
        if (ccc.isTopLayout()) {
            return ccc;
        }
        return findTopCCControl(ccc.getCCParent());
    }

    public static void logLocaleInfo(String comment) {
        logLocaleInfo(comment, null);
    }

    /**
     * Uses the JVM default locale when none is given.
     */
    public static void logLocaleInfo(String comment, Locale l) {
        if (l == null) {
            l = Locale.getDefault();
        }
        CLog.L.log(CLog.LL_INF, "##### LOCALE: " + comment + ", " + l.getCountry() + "/"
                + l.getLanguage() + "/" + l.getVariant());
    }

    /**
     * The image is loaded by the configured icon name. Images of 1 pixel or less in either
     * dimension are not added. Load failures are logged and the stage keeps its current icons.
     */
    public static void applyStageIcon(Stage stage, IImageLoader il) {
        try {
            Image image = il.loadImageIcon(LocalClientConfiguration.s_icon);
            if ((image.getWidth() <= 1) || (image.getHeight() <= 1)) {
                return;
            }
            stage.getIcons().add(image);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem when setting stage icon: " + t.toString(), t);
        }
    }

    public static void removeStyleSequenceFromNode(String styleSequence, String appendix, Node n) {
        if (styleSequence == null) {
            return;
        }

        // Decodes the CSV sequence and removes each entry with the appendix attached. A null
        // sequence is ignored.
        CCFxUtil.removeStylesFromNode(ValueManager.decodeCSV(styleSequence), appendix, n);
    }

    public static void removeStylesFromNode(String[] styles, String appendix, Node n) {
        for (String style : styles) {
            String fullStyle = style + appendix;
            // The contains check skips missing classes. remove takes out only one occurrence.
            if (n.getStyleClass().contains(fullStyle)) {
                n.getStyleClass().remove(fullStyle);
            }
        }
    }

    /**
     * Null node or null sequence is ignored. Example: "a,b" with "_sel" adds a_sel and b_sel.
     */
    public static void addStyleSequenceToNode(String styleSequence, String appendix, Node n) {
        if (n == null) {
            return;
        }
        if (styleSequence == null) {
            return;
        }
        CCFxUtil.addStylesToNode(ValueManager.decodeCSV(styleSequence), appendix, n);
    }

    public static void addStylesToNode(String[] styles, String appendix, Node n) {
        if (n == null) {
            return;
        }
        // A null appendix is treated as empty. Entries are added without a duplicate check, so
        // repeated calls repeat the class.
        if (appendix == null) {
            appendix = "";
        }
        for (String style : styles) {
            n.getStyleClass().add(style + appendix);
        }
    }

    /**
     * Example: "a,b" with "_x" becomes "a_x,b_x", encoded again as CSV. A null sequence or null
     * appendix returns the sequence unchanged.
     */
    public static String appendToStyleSequence(String sequence, String appendix) {
        if (sequence == null) {
            return sequence;
        }
        if (appendix == null) {
            return sequence;
        }
        String[] styles = ValueManager.decodeCSV(sequence);
        for (int i = 0; i < styles.length; i++) {
            styles[i] = styles[i] + appendix;
        }
        return ValueManager.encodeCSV(styles);
    }

    /**
     * Does nothing while the visibility flag is blocked or when no scroll pane is found above the
     * control. A CC_TabbedLine in between also counts as no scroll pane.
     */
    public static void ensureThatContainedComponentIsShown(CC_Control control) {
        if (s_ensureComponentVisibilityBlocked) {
            return;
        }
        CC_ScrollPane sp = findScrollPaneOfComponent(control);
        if (sp != null) {
            sp.ensureThatContainedComponentIsShown(control);
        }
    }

    public static void applyDefaultstyleToControl(CC_Control control) {
        // The id comes from the control's simple class name and keys the defaultstyle_ and
        // defaultrounding_ values. A shared CCStyleExtensionManager instance must exist, and each
        // value is applied only when it is present.
        String id = ValueManager.toLowerCaseId(control.getClass().getSimpleName());

        String style = CCStyleExtensionManager.getOneInstance().getStyleValue(
                "defaultstyle_" + id, null);
        if (style != null) {
            control.applyStyleSequence(style);
        }

        String rounding = CCStyleExtensionManager.getOneInstance().getStyleValue(
                "defaultrounding_" + id, null);
        if (rounding != null) {
            control.setCcRounding(rounding);
        }
    }

    /**
     * Logs one line for each node from this one up to the root, with the number of stylesheets and
     * their names. Nodes that are not a Parent show 0.
     */
    public static void dumpNodeStyleSheets(Node node) {
        StringBuffer sb = new StringBuffer();
        sb.append("Node: " + node.getClass().getSimpleName());
        int numOfStylsheets = 0;
        String comment = "";
        if (node instanceof Parent) {
            numOfStylsheets = ((Parent) node).getStylesheets().size();
            for (int i = 0; i < numOfStylsheets; i++) {
                comment = comment + " " + ((Parent) node).getStylesheets().get(i);
            }
        }
        sb.append(" / " + numOfStylsheets + ": " + comment);
        CLog.L.log(CLog.LL_INF, sb.toString());
        if (node.getParent() != null) {
            dumpNodeStyleSheets(node.getParent());
        }
    }

    /**
     * Returns true when otherNode is the node itself or any ancestor of it. Null on either side
     * returns false.
     */
    public static boolean checkIfNodeIsContainedInOtherNode(Node node, Node otherNode) {
        if (node == null) {
            return false;
        }
        if (otherNode == null) {
            return false;
        }
        Node currentNode = node;
        while (true) {
            if (currentNode == otherNode) {
                return true;
            }
            currentNode = currentNode.getParent();
            if (currentNode == null) {
                return false;
            }
        }
    }

    public static void applyTooltip(Node n, String text) {
        if (n == null) {
            return;
        }
        if (text == null) {
            return;
        }
        // HTML tags are stripped first. A tooltip font from the local configuration overrides the
        // style manager's "tooltipfont" value. Each call installs a new Tooltip.
        text = ValueManager.removeAllHtmlTagsIfHtmlString(text);
        Tooltip tt = new Tooltip(text);
        String tooltipfont = CCStyleExtensionManager.getOneInstance().getStyleValue("tooltipfont",
                null);
        if (LocalClientConfiguration.s_tooltipfont != null) {
            tooltipfont = LocalClientConfiguration.s_tooltipfont;
        }
        if (tooltipfont != null) {
            String fontStyle = FontValueManager.decodeFontIntoStyle(tooltipfont);
            tt.setStyle(fontStyle);
        }
        Tooltip.install(n, tt);
    }

    public static void updateMenuItem(MenuItem menu) {
        // A positive size is written without a unit, so 14 becomes "-fx-font-size:14". This
        // replaces the item's whole inline style.
        if (CCScalePane.getMenuFontSize() > 0) {
            menu.setStyle("-fx-font-size:" + CCScalePane.getMenuFontSize());
        }
    }

    public static int getCaretPosition(Node n) {
        if (n instanceof ICC_EditText) {
            return ((ICC_EditText) n).getCaretPosition();
        }
        // -1 means the node is not an ICC_EditText.
        return -1;
    }

    public static void setCaretPosition(Node n, int caretPosition) {
        // Negative positions are ignored, so a -1 from getCaretPosition can be passed back without
        // effect.
        if (caretPosition < 0) {
            return;
        }
        if (n instanceof ICC_EditText) {
            ((ICC_EditText) n).setCaretPosition(caretPosition);
        }
    }

}
