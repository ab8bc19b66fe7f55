/*
 * Wraps one CC control in a JavaFX ScrollPane whose content is a plain Pane, the body, that never
 * arranges its children itself. layoutContent sizes the body and the content to the content's
 * minimum size, widened to the viewport. It runs after layoutCCChildren has resized the scroll
 * pane and forced its layout, and again whenever the viewport bounds change. Scroll positions are
 * translated between the scroll pane's 0..1 hvalue and vvalue and pixel shifts through
 * findScrollRange, which is the body size minus the viewport size. The visibility helpers map a
 * node into body coordinates and compare it with the viewport placed at the current shift.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.property.DoubleProperty;
import javafx.geometry.Bounds;
import javafx.geometry.BoundingBox;
import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.skin.ScrollPaneSkin;
import javafx.scene.layout.Pane;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Scroll pane around one CC control (the "real content"). The content is laid out with its minimum
 * size, widened to the visible area; positions are handled in pixels of the content ("body
 * shift").
 */
public class CC_ScrollPane extends CC_Control
{
    /**
     * Unmanaged child of this control; its size and place come only from layoutCCChildren.
     */
    ScrollPane m_scrollPane;

    /**
     * Holds the real content inside the scroll pane; its size is set here, not by JavaFX.
     */
    Pane m_body;

    CC_Control m_content;

    ScrollPane.ScrollBarPolicy m_hbarPolicy = ScrollPane.ScrollBarPolicy.AS_NEEDED;

    ScrollPane.ScrollBarPolicy m_vbarPolicy = ScrollPane.ScrollBarPolicy.AS_NEEDED;

    boolean m_fixScrollbarSizing = false;

    public CC_ScrollPane(IImageLoader imageLoader)
    {
        super(imageLoader);
        // The body is the scroll pane's content node, so every control added with addCCControl
        // ends up inside the scrolled area.
        m_scrollPane = new ScrollPane(findNodeForChildManagement());
        m_scrollPane.setManaged(false);
        // with its skin at once, the body has its parents before the first layout pulse
        m_scrollPane.setSkin(new ScrollPaneSkin(m_scrollPane));
        // A scroll bar that appears or disappears changes the viewport, so the content is widened
        // or narrowed to the new visible area.
        m_scrollPane.viewportBoundsProperty().addListener(o -> layoutContent());
        getChildren().add(m_scrollPane);
    }

    /**
     * Child controls go into the body inside the scroll pane. Created on first use, as this may
     * already be called while the base class is constructed.
     */
    @Override
    protected Pane findNodeForChildManagement()
    {
        if (m_body == null)
        {
            // A Pane would resize its children to their preferred sizes on every layout pass; the
            // empty override leaves the content's bounds exactly as layoutContent set them.
            m_body = new Pane()
            {
                @Override
                protected void layoutChildren()
                {
                }
            };
        }
        return m_body;
    }

    public void setRealContent(CC_Control content)
    {
        if (m_content != null)
            removeCCControl(m_content);
        m_content = content;
        if (content != null)
            addCCControl(content);
    }

    public void setHbarPolicy(ScrollPane.ScrollBarPolicy policy)
    {
        m_hbarPolicy = policy;
        applyPolicies();
    }

    public void setVbarPolicy(ScrollPane.ScrollBarPolicy policy)
    {
        m_vbarPolicy = policy;
        applyPolicies();
    }

    /**
     * Fixed sizing keeps the room of scroll bars shown "as needed" always reserved, so the content
     * does not change its size when a bar comes or goes.
     */
    public void setFixScrollbarSizing(boolean value)
    {
        m_fixScrollbarSizing = value;
        applyPolicies();
    }

    private void applyPolicies()
    {
        // The stored policies stay as given, so turning fixed sizing off restores AS_NEEDED; the
        // minimum size depends on the policies, hence the size notification.
        m_scrollPane.setHbarPolicy(fixPolicy(m_hbarPolicy));
        m_scrollPane.setVbarPolicy(fixPolicy(m_vbarPolicy));
        notifyChangeOfControlSize();
    }

    private ScrollPane.ScrollBarPolicy fixPolicy(ScrollPane.ScrollBarPolicy policy)
    {
        if (m_fixScrollbarSizing && policy == ScrollPane.ScrollBarPolicy.AS_NEEDED)
            return ScrollPane.ScrollBarPolicy.ALWAYS;
        return policy;
    }

    public DoubleProperty hvalueProperty()
    {
        return m_scrollPane.hvalueProperty();
    }

    public DoubleProperty vvalueProperty()
    {
        return m_scrollPane.vvalueProperty();
    }

    /**
     * Without a scroll bar in one direction the content's minimum is needed in that direction;
     * otherwise the pane can be small.
     */
    @Override
    protected CCDimension calculateMinimumSize()
    {
        CCDimension content = m_content != null ? m_content.getMinimumSize() : new CCDimension(0, 0);
        // Only NEVER passes the content's minimum through; the stored policy is checked, so the
        // ALWAYS produced by fixed sizing also yields 20. Example: a content minimum of 300x120
        // with horizontal NEVER and vertical AS_NEEDED gives 300x20.
        int width = m_hbarPolicy == ScrollPane.ScrollBarPolicy.NEVER ? content.width : 20;
        int height = m_vbarPolicy == ScrollPane.ScrollBarPolicy.NEVER ? content.height : 20;
        return new CCDimension(width, height);
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        m_scrollPane.resizeRelocate(0, 0, width, height);
        // Forcing the scroll pane's layout here updates its viewport bounds for the new size and
        // bar policies before layoutContent reads them.
        m_scrollPane.layout();
        layoutContent();
    }

    /**
     * The content gets its minimum size, or the visible area where that is larger.
     */
    private void layoutContent()
    {
        if (m_content == null)
            return;
        Bounds viewport = m_scrollPane.getViewportBounds();
        CCDimension dim = m_content.getMinimumSize();
        // The viewport size is truncated: a content minimum of 200 in a viewport 250.7 wide gives
        // 250; a minimum of 400 gives 400 and a horizontal range of about 149.
        int width = Math.max(dim.width, (int) viewport.getWidth());
        int height = Math.max(dim.height, (int) viewport.getHeight());
        // The scroll pane measures its content by preferred size, so this sets the scroll range;
        // the content then gets the same box at the body's origin.
        m_body.setPrefSize(width, height);
        m_content.setBounds(0, 0, width, height);
    }

    public double getScrollPositionX()
    {
        // With an hvalue of 0.5 and a range of 149.3 this gives 74.65 pixels; without room to
        // scroll the range is 0, and so is the result.
        return m_scrollPane.getHvalue() * findScrollRange(true);
    }

    public double getScrollPositionY()
    {
        return m_scrollPane.getVvalue() * findScrollRange(false);
    }

    public int getBodyShiftX()
    {
        return (int) getScrollPositionX();
    }

    public int getBodyShiftY()
    {
        return (int) getScrollPositionY();
    }

    public void updateBodyShiftX(int shift)
    {
        m_scrollPane.setHvalue(toScrollValue(shift, findScrollRange(true)));
    }

    public void updateBodyShiftY(int shift)
    {
        m_scrollPane.setVvalue(toScrollValue(shift, findScrollRange(false)));
    }

    /**
     * layoutFirst brings sizes up to date before scrolling (e.g. right after content changes or
     * before the first layout pulse has sized the pane).
     */
    public void scrollToPosition(int x, int y, boolean layoutFirst)
    {
        if (layoutFirst && getScene() != null)
        {
            getScene().getRoot().applyCss();
            getScene().getRoot().layout();
        }
        if (layoutFirst)
            m_scrollPane.layout();
        updateBodyShiftX(x);
        updateBodyShiftY(y);
    }

    /**
     * Pixels the content can be scrolled: content size minus visible size.
     */
    private double findScrollRange(boolean horizontal)
    {
        // Uses the body's laid out size, so before the first layout the range is 0 and every shift
        // is set to 0; this is the case scrollToPosition's layoutFirst is for.
        Bounds viewport = m_scrollPane.getViewportBounds();
        if (horizontal)
            return Math.max(0, m_body.getWidth() - viewport.getWidth());
        return Math.max(0, m_body.getHeight() - viewport.getHeight());
    }

    private static double toScrollValue(double shift, double range)
    {
        // Without a scroll range no position other than the start exists. Otherwise the shift is
        // clamped: 100 of a range of 400 gives 0.25, 500 gives 1 and -20 gives 0.
        if (range <= 0)
            return 0;
        return Math.min(1, Math.max(0, shift / range));
    }

    private Bounds findBoundsInBody(Node node)
    {
        // Going through scene coordinates yields bounds in the body's space, the same space as the
        // scroll positions.
        return m_body.sceneToLocal(node.localToScene(node.getBoundsInLocal()));
    }

    private Bounds findVisibleArea()
    {
        Bounds viewport = m_scrollPane.getViewportBounds();
        // The viewport rectangle placed at the current scroll position, in body coordinates.
        return new BoundingBox(getScrollPositionX(), getScrollPositionY(), viewport.getWidth(), viewport.getHeight());
    }

    public boolean checkIfContainedComponentIsVisible(CC_Pane pane)
    {
        return findBoundsInBody(pane).intersects(findVisibleArea());
    }

    /**
     * Scrolls as little as needed to show the control (its top left corner if it is larger than
     * the visible area).
     */
    public void ensureThatContainedComponentIsShown(CC_Control control)
    {
        Bounds bounds = findBoundsInBody(control);
        Bounds visible = findVisibleArea();
        double x = visible.getMinX();
        double y = visible.getMinY();
        // The far edge is brought into view first and the near edge second, so the near edge wins
        // for a control larger than the view. Example: visible 0..200 and control 150..450 make x
        // 250, then 150.
        if (bounds.getMaxX() > x + visible.getWidth())
            x = bounds.getMaxX() - visible.getWidth();
        if (bounds.getMinX() < x)
            x = bounds.getMinX();
        if (bounds.getMaxY() > y + visible.getHeight())
            y = bounds.getMaxY() - visible.getHeight();
        if (bounds.getMinY() < y)
            y = bounds.getMinY();
        // updateBodyShift clamps into the scroll range, so a control near the end of the content
        // may not reach the edge of the view.
        updateBodyShiftX((int) x);
        updateBodyShiftY((int) y);
    }

    /**
     * alignTop scrolls the pane's top edge to the top of the visible area; otherwise the pane is
     * just made visible.
     */
    public void scrollToContainedComponent(CC_Pane pane, boolean alignTop)
    {
        ensureThatContainedComponentIsShown(pane);
        // Overrides the vertical shift just set; near the end of the content the clamp can leave
        // the pane below the top.
        if (alignTop)
            updateBodyShiftY((int) findBoundsInBody(pane).getMinY());
    }
}
