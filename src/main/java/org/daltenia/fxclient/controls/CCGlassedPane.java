/*
 * Root pane of a window that stacks, from bottom to top, the page content, a bottom message line,
 * an optional block pane and short-lived animation nodes. layoutChildren gives the message line
 * its preferred height when it is visible and gives the content the rest. animate adds an
 * unmanaged node over the content and removes it when its transition ends. A mouse event filter
 * lets the user resize an undecorated stage by dragging the bottom right corner, using
 * m_sizeOffset between press, drag and release.
 */
package org.daltenia.fxclient.controls;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.ScaleTransition;
import javafx.animation.TranslateTransition;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Duration;

import org.daltenia.fxclient.elements.PageContainer;

/**
 * Holds the page container of a window. On top of it, animations run (e.g. a captured image of a
 * closing area fading away, or a fog over an area); below it a message line shows progress
 * messages. An undecorated window can be resized by dragging the bottom right corner.
 */
public class CCGlassedPane extends Pane {

    /**
     * Edge length in pixels of the bottom right square that starts resizing.
     */
    static final int SIZER_SIZE = 8;

    /**
     * Window given at construction; maximizeStage uses it only while the pane has no scene.
     */
    Window m_window;

    PageContainer m_content;

    Label m_message = new Label();

    boolean m_sizeable = true;

    /** Window size minus mouse screen position while resizing, else null. */
    double[] m_sizeOffset;

    CCBlockPane m_blockPane;

    /**
     * content and title are not used.
     */
    public CCGlassedPane(Window window, Object content, String title) {
        m_window = window;
        m_message.getStyleClass().add("cc_glassedpane_bottommessage");
        m_message.setVisible(false);
        getChildren().add(m_message);
        // A filter sees mouse events before the children do, so consuming a corner press or drag
        // keeps it away from the content.
        addEventFilter(MouseEvent.ANY, event -> processSizing(event));
    }

    public void setContent(PageContainer content) {
        removeContent();
        m_content = content;
        // Index 0 keeps the content below the message line, the block pane and animation nodes,
        // which are added after it.
        getChildren().add(0, content);
    }

    public void removeContent() {
        if (m_content != null)
            getChildren().remove(m_content);
        m_content = null;
    }

    /**
     * An empty or null message hides the message line.
     */
    public void showBottomMessage(String message) {
        m_message.setText(message);
        // The text is set even when hidden, and requestLayout lets the content take back or give
        // up the message height.
        m_message.setVisible(message != null && message.length() > 0);
        requestLayout();
    }

    /**
     * While blocked, a block pane over everything takes the mouse input and fades in.
     */
    public void setBlocked(boolean value) {
        // Asking for the state the pane is already in does nothing, so there is never more than
        // one block pane and removal only runs when one exists.
        if (value == (m_blockPane != null))
            return;
        if (value) {
            m_blockPane = new CCBlockPane();
            // Added last, so it lies over the content and the message line.
            getChildren().add(m_blockPane);
        }
        else {
            getChildren().remove(m_blockPane);
            m_blockPane.destroy();
            m_blockPane = null;
        }
    }

    public void setSizeable(boolean value) {
        m_sizeable = value;
    }

    @Override
    protected void layoutChildren() {
        // The message height is asked for at the full pane width; a hidden message takes no room
        // and the content fills the whole height.
        double messageHeight = m_message.isVisible() ? m_message.prefHeight(getWidth()) : 0;
        if (m_content != null)
            m_content.resizeRelocate(0, 0, getWidth(), getHeight() - messageHeight);
        m_message.resizeRelocate(0, getHeight() - messageHeight, getWidth(), messageHeight);
        if (m_blockPane != null)
            m_blockPane.resizeRelocate(0, 0, getWidth(), getHeight());
    }

    /**
     * Returns false while the pane is not shown in a stage.
     */
    public boolean maximizeStage() {
        // Once the pane is in a scene, the scene's window is used instead of the one given at
        // construction.
        Window window = getScene() != null ? getScene().getWindow() : m_window;
        if (!(window instanceof Stage))
            return false;
        ((Stage) window).setMaximized(true);
        return true;
    }

    /**
     * Types starting with "fog" darken ("fogdark") or lighten the area, which then clears up. The
     * others show the image in the area and let it fade, moving it away ("hidetotop", "hidetoleft",
     * ...) or shrinking it ("shrinktocenter").
     */
    public void animate(String animationType, Image image, double x, double y, double width, double height, long duration) {
        Node node;
        if (animationType != null && animationType.startsWith("fog")) {
            // Fog is a black ("fogdark") or white rectangle at opacity 0.4 that then fades to 0.
            node = new Rectangle(width, height, "fogdark".equals(animationType) ? Color.BLACK : Color.WHITE);
            node.setOpacity(0.4);
        }
        else if (image != null) {
            ImageView imageView = new ImageView(image);
            imageView.setFitWidth(width);
            imageView.setFitHeight(height);
            node = imageView;
        }
        else {
            // Without a fog type and without an image nothing is shown.
            return;
        }
        node.setMouseTransparent(true);
        // Mouse transparent so clicks reach the content below; unmanaged so layoutChildren and the
        // pane's size ignore it, which is why it is placed with relocate.
        node.setManaged(false);
        node.relocate(x, y);
        getChildren().add(node);
        Duration d = Duration.millis(duration);
        FadeTransition fade = new FadeTransition(d, node);
        fade.setToValue(0);
        ParallelTransition animation = new ParallelTransition(fade);
        if ("shrinktocenter".equals(animationType)) {
            ScaleTransition scale = new ScaleTransition(d, node);
            scale.setToX(0);
            scale.setToY(0);
            animation.getChildren().add(scale);
        }
        else if (animationType != null && animationType.startsWith("hideto")) {
            TranslateTransition move = new TranslateTransition(d, node);
            // The node moves by its own size; e.g. "hidetoleft" with width 200 moves x by -200 and
            // y by 0 while it fades.
            move.setByX(animationType.endsWith("left") ? -width : animationType.endsWith("right") ? width : 0);
            move.setByY(animationType.endsWith("top") ? -height : animationType.endsWith("bottom") ? height : 0);
            animation.getChildren().add(move);
        }
        // The node stays in the children until the whole parallel animation ends, then it is
        // removed.
        animation.setOnFinished(event -> getChildren().remove(node));
        animation.play();
    }

    private void processSizing(MouseEvent event) {
        Window window = getScene() != null ? getScene().getWindow() : null;
        // Resizing works only while sizeable and in a stage whose style is not DECORATED.
        if (!m_sizeable || !(window instanceof Stage) || ((Stage) window).getStyle() == StageStyle.DECORATED)
            return;
        // Example: with a width of 400, only x above 392 (and y within 8 of the bottom) counts as
        // the corner.
        boolean inCorner = event.getX() > getWidth() - SIZER_SIZE && event.getY() > getHeight() - SIZER_SIZE;
        if (event.getEventType() == MouseEvent.MOUSE_MOVED) {
            setCursor(inCorner ? Cursor.SE_RESIZE : null);
        }
        else if (event.getEventType() == MouseEvent.MOUSE_PRESSED && inCorner) {
            // Stores window size minus screen position; e.g. width 400 at screen x 1000 gives
            // -600, so a drag to x 1050 sets width 450.
            m_sizeOffset = new double[] { window.getWidth() - event.getScreenX(), window.getHeight() - event.getScreenY() };
            event.consume();
        }
        else if (event.getEventType() == MouseEvent.MOUSE_DRAGGED && m_sizeOffset != null) {
            window.setWidth(event.getScreenX() + m_sizeOffset[0]);
            window.setHeight(event.getScreenY() + m_sizeOffset[1]);
            event.consume();
        }
        else if (event.getEventType() == MouseEvent.MOUSE_RELEASED && m_sizeOffset != null) {
            // Clearing the offset ends resizing, so later drags pass through to the content again.
            m_sizeOffset = null;
            event.consume();
        }
    }
}
