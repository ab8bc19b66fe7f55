/*
 * Lays out two child controls side by side or one above the other, with a draggable divider pane
 * between them whose position is kept in m_dividerLocation. Splits are collected in m_splits and
 * moved into the control tree by updateNodes once exactly two are present. layoutCCChildren
 * resolves the stored location into pixels and places node 0, the divider and node 1; the stored
 * location may be pixels, a percentage or an offset from the far edge. The inner DividerPane
 * changes the outer pane's fields while the mouse drags it, clamps the location to the children's
 * minimum sizes and asks for a relayout. On release it reports the location to the listener.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_SplitPane extends CC_Pane {

    /**
     * Shared by all instances so that each split pane gets its own m_dragDropId suffix; it is
     * incremented once per construction.
     */
    static int s_dragDropCounter = 0;

    /**
     * Lets the inner DividerPane pass the outer pane to the listener and read its width and
     * height.
     */
    CC_SplitPane m_this = this;

    /**
     * Placed between the two splits by updateNodes; its bounds are set in layoutCCChildren.
     */
    DividerPane m_divider;

    /**
     * Thickness in pixels along the split axis; node 1 starts this many pixels after the resolved
     * divider location.
     */
    int m_dividerSize = 10;

    //  if zero or positive:
    //    position of divider in pixel seen from top/left
    //
    //  if negative and >-10000 
    //    position of divider in percentage seen from top/left
    //
    //  if -10000 or below:
    //    position of divider in pixel seen from bottom/right,
    //    offset by -10000
    //
    int m_dividerLocation = 200;

    /**
     * Pixel location from top/left resolved by the last layout, and -1 before the first layout. A
     * drag starts from this value rather than from the possibly relative m_dividerLocation.
     */
    int m_actualDividerLocation = -1;

    /**
     * Paint command for the divider background; the default fills it with a fully transparent
     * color.
     */
    String m_dividerBgpaint = "rectangle(0,0,100%,100%,#00000000)";

    /**
     * updateNodes only rebuilds the children while this is set; addSplit and removeSplit set it
     * before calling updateNodes.
     */
    boolean m_nodesUpdated = true;

    /**
     * Called on each mouse release on the divider with the stored location, which after a drag is
     * a pixel value from top/left.
     */
    public static interface IListener {
        public void reactOnDividerLocationChanged(CC_SplitPane pane,
                int newLocation);
    }

    CC_SplitPane.IListener m_listener;

    // =======================================================
    // basic
    //
    CC_Control m_node0() {
        // Returns null while the pane has no splits.
        if (m_splits.size() > 0) {
            return m_splits.get(0);
        }
        return null;
    }

    /**
     * Second split, or null while fewer than two splits exist; the layout and size code skips
     * whichever node is null.
     */
    CC_Control m_node1() {
        if (m_splits.size() > 1) {
            return m_splits.get(1);
        }
        return null;
    }

    boolean m_orientationHorizontal = true;

    /**
     * Built from the shared counter at construction, so the first pane gets Divider_0 and the next
     * Divider_1.
     */
    String m_dragDropId = "Divider_" + (s_dragDropCounter++);

    /**
     * Only the first two entries are laid out, and updateNodes inserts children only when exactly
     * two are present.
     */
    List<CC_Control> m_splits = new ArrayList<CC_Control>();

    /**
     * Screen coordinate of the press along the split axis; -1 before any press.
     */
    double m_clickPosition = -1.0;
    /**
     * Divider pixel location at the moment of the press. Each drag event offsets from this value,
     * not from the previous event.
     */
    int m_clickDividerLocation = -1;
    boolean m_resizing = false;

    // =======================================================
    // life cycle
    //
    public CC_SplitPane(IImageLoader imageLoader) {
        super(imageLoader);

        applyStyleSequence("cc_splitpane");

        // Created after the style is applied; its constructor reads m_dividerBgpaint, which the
        // field initializers have already set.
        m_divider = new DividerPane(imageLoader);

    }

    // =======================================================
    // configuration
    //
    public void setListener(CC_SplitPane.IListener listener) {
        m_listener = listener;
    }

    /**
     * Adding a third split leaves the control tree unchanged, because updateNodes requires exactly
     * two splits.
     */
    public void addSplit(CC_Control n) {
        m_splits.add(n);
        m_nodesUpdated = true;
        updateNodes();
    }

    /**
     * updateNodes only rebuilds the tree when exactly two splits remain after the removal.
     */
    public void removeSplit(CC_Control n) {
        m_splits.remove(n);
        m_nodesUpdated = true;
        updateNodes();
    }

    public int getDividerSize() {
        return m_dividerSize;
    }

    public void setDividerSize(int dividerSize) {
        // An equal value returns early, so no relayout is requested.
        if (m_dividerSize == dividerSize) {
            return;
        }
        m_dividerSize = dividerSize;
        notifyChangeOfControlSize();
    }

    public int getDividerLocation() {
        return m_dividerLocation;
    }

    /**
     * Accepts any of the three encodings described at m_dividerLocation. For example, -30 means 30
     * percent and -10050 means 50 pixels before the right or bottom edge.
     */
    public void setDividerLocation(int dividerLocation) {
        if (m_dividerLocation == dividerLocation) {
            return;
        }
        m_dividerLocation = dividerLocation;
        notifyChangeOfControlSize();
    }

    public boolean getOrientationHorizontal() {
        return m_orientationHorizontal;
    }

    public void setDividerBackground(String colorString) {
        // A null color clears the paint string instead of wrapping it; the result is pushed to the
        // divider at once.
        if (colorString == null) {
            m_dividerBgpaint = null;
        } else {
            m_dividerBgpaint = "rectangle(0,0,100%,100%," + colorString + ")";
        }
        m_divider.getBgpaint().updateBgpaint(m_dividerBgpaint);
    }

    public void setOrientationHorizontal(boolean orientationHorizontal) {
        m_orientationHorizontal = orientationHorizontal;
        // The divider's cursor matches the axis along which it can be dragged.
        if (m_orientationHorizontal) {
            m_divider.setCursor(Cursor.H_RESIZE);
        } else {
            m_divider.setCursor(Cursor.V_RESIZE);
        }
        notifyChangeOfControlSize();
    }

    // =======================================================
    // core logics
    //
    @Override
    protected void layoutCCChildren(int width, int height) {

        CLog.L.log(
                CLog.LL_DBG,
                "layoutCCChildren() in CC_SplitPane begin: " + width + "/"
                        + height);

        super.layoutCCChildren(width, height);

        double n0Size;
        double n1Size;

        // Works on a copy, so the stored encoding stays relative and only this local value becomes
        // pixels.
        int dividerLocation = m_dividerLocation;

        if (m_orientationHorizontal) {
            if (dividerLocation < 0) {
                if (dividerLocation > -10000) {
                    // Percentage mode: with -30 and width 500, -30 * 500 / 100 is -150, negated to
                    // 150. The integer division truncates.
                    dividerLocation = -1 * (m_dividerLocation * width / 100);
                } else {
                    // Far-edge mode: -10050 with width 500 gives 500 + (-50) = 450.
                    dividerLocation = width + (m_dividerLocation + 10000);
                }
            }
            n0Size = dividerLocation;
            // Node 1 gets what remains after node 0 and the divider; width 500, location 200 and
            // divider 10 give 290.
            n1Size = width - dividerLocation - m_dividerSize;
            if (m_node0() != null) {
                m_node0().setBounds(0, 0, (int) n0Size, height);
            }
            m_divider.setBounds(dividerLocation, 0, m_dividerSize, height);
            if (m_node1() != null) {
                m_node1().setBounds(dividerLocation + m_dividerSize, 0,
                        (int) n1Size, height);
            }
        } else {
            // Same three encodings as the horizontal branch, resolved against the height.
            if (dividerLocation < 0) {
                if (dividerLocation > -10000) {
                    dividerLocation = -1 * (m_dividerLocation * height / 100);
                } else {
                    dividerLocation = height + (m_dividerLocation + 10000);
                }
            }
            n0Size = dividerLocation;
            n1Size = height - dividerLocation - m_dividerSize;
            if (m_node0() != null) {
                m_node0().setBounds(0, 0, width, (int) n0Size);
            }
            m_divider.setBounds(0, dividerLocation, width, m_dividerSize);
            if (m_node1() != null) {
                m_node1().setBounds(0, dividerLocation + m_dividerSize, width,
                        (int) n1Size);
            }
        }

        // Stored so that a press on the divider can start the drag from the resolved pixel
        // position.
        m_actualDividerLocation = dividerLocation;

        CLog.L.log(CLog.LL_DBG, "layoutCCChildren() in CC_SplitPane end");

    }

    /**
     * Along the split axis the minimum is the fixed part before the divider, plus the divider,
     * plus node 1's minimum. Across the axis it is the larger of the two children's minimums. A
     * zero or percentage location adds neither the fixed part nor the divider. Example:
     * horizontal, location 200, divider 10 and node 1 minimum width 100 give 310; location -10050
     * gives 50 + 10 + 100 = 160.
     */
    @Override
    public CCDimension calculateMinimumSize() {

        int width = 0;
        int height = 0;

        if (m_orientationHorizontal) {

            if (m_dividerLocation > 0) {
                width = m_dividerLocation + m_dividerSize;
            } else if (m_dividerLocation <= -10000) {
                width = (-1) * (m_dividerLocation + 10000) + m_dividerSize;
            }

            if (m_node1() != null) {
                width = width + m_node1().getMinimumSize().width;
            }

            int height0 = 0;
            int height1 = 0;
            if (m_node0() != null) {
                height0 = m_node0().getMinimumSize().height;
            }
            if (m_node1() != null) {
                height1 = m_node1().getMinimumSize().height;
            }

            if (height0 > height1) {
                height = height0;
            } else {
                height = height1;
            }

        } else {

            // Same rule as the horizontal branch, applied to heights.
            if (m_dividerLocation > 0) {
                height = m_dividerLocation + m_dividerSize;
            } else if (m_dividerLocation <= -10000) {
                height = (-1) * (m_dividerLocation + 10000) + m_dividerSize;
            }

            if (m_node1() != null) {
                height = height + m_node1().getMinimumSize().height;
            }

            int width0 = 0;
            int width1 = 0;
            if (m_node0() != null) {
                width0 = m_node0().getMinimumSize().width;
            }
            if (m_node1() != null) {
                width1 = m_node1().getMinimumSize().width;
            }

            if (width0 > width1) {
                width = width0;
            } else {
                width = width1;
            }

        }

        return new CCDimension(width, height);

    }

    // =======================================================
    // callbacks and events
    //
    private void updateNodes() {
        // Rebuilds the tree as node 0, divider, node 1 in that order, so the divider sits between
        // the splits in the children list.
        if (m_nodesUpdated == false) {
            return;
        }

        if (m_splits.size() != 2) {
            return;
        }

        // Clearing first keeps a split from being added twice when this runs again.
        removeAllCCControls();
        addCCControl(m_splits.get(0));
        addCCControl(m_divider);

        addCCControl(m_splits.get(1));

    }

    /**
     * An inner class, so its handlers can change the outer pane's location and drag state
     * directly.
     */
    class DividerPane extends CC_Pane {

        public DividerPane(IImageLoader imageLoader) {
            super(imageLoader);
            // Reads the outer pane's field, which is already set because the outer constructor
            // creates this pane.
            getBgpaint().updateBgpaint(m_dividerBgpaint);
        }

        @Override
        protected void reactOnEvent(CC_Event ccEvent,
                Stack<CC_Control> controlStack) {
            // The base handling runs before the drag logic for every event.
            super.reactOnEvent(ccEvent, controlStack);

            switch (ccEvent.getId()) {
            case EVENT_mousePressed:
                m_resizing = true;
                if (m_orientationHorizontal) {
                    // Screen coordinates are used because the divider itself moves during the
                    // drag, so coordinates local to it would shift.
                    m_clickPosition = ccEvent.getMouseEvent().getScreenX();
                } else {
                    m_clickPosition = ccEvent.getMouseEvent().getScreenY();
                }
                m_clickDividerLocation = m_actualDividerLocation;
                break;
            case EVENT_mouseReleased:
                m_resizing = false;
                if (m_listener != null) {
                    // Reported once per release, after any drag events have updated the location.
                    m_listener.reactOnDividerLocationChanged(m_this,
                            m_dividerLocation);
                }
                // Removes the darker overlay that dragging adds.
                getBgpaint().removePostBgpaintCommand("dividerpane");
                break;
            case EVENT_mouseDragged:
                MouseEvent event = ccEvent.getMouseEvent();
                // The delta is press minus current, so the new location is the press location plus
                // the pointer movement. Pressed at screen X 300 with the divider at 200, a drag to
                // 340 gives a delta of -40 and a location of 240.
                double deltaPosition = m_clickPosition - event.getScreenX();
                if (m_orientationHorizontal == false) {
                    deltaPosition = m_clickPosition - event.getScreenY();
                }
                System.out.println(deltaPosition + "//"
                        + event.getScreenY() + "//" + m_clickPosition);
                // From here on the stored location is an absolute pixel value from top/left,
                // whatever encoding it had before.
                m_dividerLocation = m_clickDividerLocation
                        - ((int) deltaPosition);
                if (m_orientationHorizontal) {
                    if (m_node0() != null) {
                        // The divider never goes below node 0's minimum; the clamped value is
                        // applied and the remaining checks are skipped.
                        if (m_node0().getMinimumSize().width > m_dividerLocation) {
                            m_dividerLocation = m_node0().getMinimumSize().width;
                            notifyChangeOfControlSize();
                            return;
                        }
                    }
                    if (m_node1() != null) {
                        // Leaves room for the divider and node 1's minimum: with width 500,
                        // divider 10 and node 1 minimum 100, the location can be at most 390.
                        if ((m_dividerLocation + m_dividerSize + m_node1()
                                .getMinimumSize().width) > m_this.getWidth()) {
                            m_dividerLocation = (int) m_this.getWidth()
                                    - m_dividerSize
                                    - m_node1().getMinimumSize().width;
                            notifyChangeOfControlSize();
                            return;
                        }
                    }
                } else {
                    if (m_node0() != null) {
                        if (m_node0().getMinimumSize().height > m_dividerLocation) {
                            m_dividerLocation = m_node0().getMinimumSize().height;
                            notifyChangeOfControlSize();
                            return;
                        }
                    }
                    if (m_node1() != null) {
                        if ((m_dividerLocation + m_dividerSize + m_node1()
                                .getMinimumSize().height) > m_this.getHeight()) {
                            m_dividerLocation = (int) m_this.getHeight()
                                    - m_dividerSize
                                    - m_node1().getMinimumSize().height;
                            notifyChangeOfControlSize();
                            return;
                        }
                    }
                }
                // Lower bound for the case where no child minimum applied.
                if (m_dividerLocation < 0) {
                    m_dividerLocation = 0;
                    notifyChangeOfControlSize();
                    return;
                }
                if (m_orientationHorizontal) {
                    // Upper bound that keeps the divider inside the pane. This case falls through
                    // and still gets the overlay.
                    if (m_dividerLocation > (m_this.getWidth() - m_dividerSize)) {
                        m_dividerLocation = (int) m_this.getWidth()
                                - m_dividerSize;
                    }
                } else {
                    if (m_dividerLocation > m_this.getHeight() - m_dividerSize) {
                        m_dividerLocation = (int) m_this.getHeight()
                                - m_dividerSize;
                    }
                }
                // Darkens the divider while it is dragged, under the key that the release handler
                // removes.
                getBgpaint().addPostBgpaintCommand("dividerpane",
                        "rectangle(0,0,100%,100%,#00000030)");
                notifyChangeOfControlSize();
                break;

            }

        }

    }

}
