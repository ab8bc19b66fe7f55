/*
 * Children are kept in z-index order. A child marked with -1 (when added, brought to front or
 * clicked) gets the next counter value during layout and so moves to the front. layoutCCChildren
 * sorts the JavaFX child list and the CC children by that index. It then gives every child the
 * same size, shifted so that deeper children sit further right and higher, and dims all but the
 * front one. Layouts triggered by a front change record from/to rectangles in m_animationInfos
 * instead of setting bounds. The m_step property then interpolates between those rectangles while
 * a timeline drives it from 0 to 100.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.animation.TimelineBuilder;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.scene.Node;
import javafx.util.Duration;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.clientfx.util.valuemgmt.CCRectangle;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Shows the children on top of each other, each one slightly offset,
 * as if dialog windows were stacked. Clicking a child brings it to front.
 */
public class CC_StackedPane extends CC_Control {

    public static interface IListener {
        public void reactOnBroughtToFront(CC_Control ccChild);
    }

    /**
     * Pixel shifts per stacking level; the minimum size grows by one of each for every child
     * beyond the first.
     */
    int m_offsetVertical = 23;
    int m_offsetHorizontal = 8;
    int m_animationDuration = 400; // in millis

    /**
     * Source of new z indexes. It only grows, so a later assignment always sorts in front of
     * earlier ones.
     */
    int m_zIndexCounter = 1;

    /**
     * Start and end bounds of one child for the running animation.
     */
    class AnimationInfo {
        CC_Control i_control;

        CCRectangle i_from;

        CCRectangle i_to;

        public AnimationInfo(CC_Control control, CCRectangle from,
                CCRectangle to) {
            i_control = control;
            i_from = from;
            i_to = to;
        }
    }

    /**
     * Filled by a non-sizing layout and read by layoutStep on each animation step; cleared at the
     * start of every layout.
     */
    List<AnimationInfo> m_animationInfos = new ArrayList<AnimationInfo>();

    CC_StackedPane.IListener m_listener;

    public CC_StackedPane.IListener getListener() {
        return m_listener;
    }

    public void setListener(CC_StackedPane.IListener listener) {
        m_listener = listener;
    }

    public CC_StackedPane(IImageLoader imageLoader) {
        super(imageLoader);
    }

    /**
     * Largest child minimum in each direction plus the total shift: three children with minimum
     * 300 by 200 need 316 by 246.
     */
    @Override
    protected CCDimension calculateMinimumSize() {
        int maxWidth = 0;
        int maxHeight = 0;
        for (CC_Control ccc : getCCChildren()) {
            CCDimension dim = ccc.getMinimumSize();
            if (dim.width > maxWidth) {
                maxWidth = dim.width;
            }
            if (dim.height > maxHeight) {
                maxHeight = dim.height;
            }
        }
        maxWidth = maxWidth + ((getCCChildren().size() - 1) * m_offsetHorizontal);
        maxHeight = maxHeight + ((getCCChildren().size() - 1) * m_offsetVertical);
        return new CCDimension(maxWidth, maxHeight);
    }

    /**
     * Marking the child with -1 lets reorderChildren give it the highest z index. The layout then
     * animates the move instead of setting bounds directly.
     */
    public void bringToFront(CC_Control control) {
        control.setZIndex(-1);
        layoutCCChildren((int) getWidth(), (int) getHeight(), false);
    }

    @Override
    protected void layoutCCChildren(int width, int height) {
        layoutCCChildren(width, height, true);
    }

    protected void layoutCCChildren(int width, int height, boolean withSizing) {
        super.layoutCCChildren(width, height);
        reorderChildren();
        int counter = 0;
        int size = getCCChildren().size();
        List<CC_Control> cccs = new ArrayList<CC_Control>();
        cccs.addAll(getCCChildren());
        orderChildren(cccs);
        m_animationInfos.clear();
        for (CC_Control ccc : cccs) {
            // The first child in z order, which has the lowest z index, gets the largest index and
            // is placed at the back.
            int index = size - counter - 1;
            int offsetX = index * m_offsetHorizontal;
            // Deeper children go right and up. With three children in 400 by 300 the back child is
            // at (16,0), the middle at (8,23) and the front at (0,46), each 384 by 254.
            int offsetY = (size - index - 1) * m_offsetVertical;
            int w = width - ((size - 1) * m_offsetHorizontal);
            int h = height - ((size - 1) * m_offsetVertical);
            if (withSizing) {
                ccc.setBounds(offsetX, offsetY, w, h);
            } else {
                CCRectangle from = ccc.getBounds();
                CCRectangle to = new CCRectangle(offsetX, offsetY, w, h);
                // Only children whose bounds change are animated.
                if (from.equals(to) == false) {
                    AnimationInfo ai = new AnimationInfo(ccc, from, to);
                    m_animationInfos.add(ai);
                }
                // The animation starts as soon as one child needs to move, from inside the loop.
                if (m_animationInfos.size() > 0){
                    animate();
                }
            }
            // Only the front child, index 0, is fully opaque.
            if (index > 0) {
                ccc.setCCOpacity(0.4);
            } else {
                ccc.setCCOpacity(1.0);
            }
            counter++;
        }
        // From now on, added children also trigger the glass pane animation.
        m_layoutChildrenCalled = true;
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        super.reactOnEvent(ccEvent, controlStack);
        // The last control on the stack is taken as the clicked page. If it is already last in the
        // JavaFX child list, and so drawn on top, nothing changes and the listener is not called.
        if (ccEvent.getId() == EVENT_mouseClicked) {
            if (controlStack.size() > 0) {
                CC_Control page = controlStack.get(controlStack.size() - 1);
                int index = getChildren().indexOf(page);
                if (index == getChildren().size() - 1) {
                    return;
                }
                page.setZIndex(-1);
                if (m_listener != null) {
                    m_listener.reactOnBroughtToFront(page);
                }
                layoutCCChildren((int) getWidth(), (int) getHeight(), false);
            }
        }
    }

    boolean m_layoutChildrenCalled = false;

    @Override
    public void addCCControl(CC_Control child) {
        // A new child counts as unplaced until the next layout gives it a z index, which puts it
        // in front.
        child.setZIndex(-1);
        super.addCCControl(child);
        if (m_layoutChildrenCalled == true) {
            // After the first layout, CCFxUtil.animateNodeInGlassPane with "fogdark" is queued
            // through CCFxUtil.invokeLater; before that layout nothing is queued.
            CCFxUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CCFxUtil.animateNodeInGlassPane(CC_StackedPane.this, "fogdark");
                }
            });
        }
    }

    /**
     * First gives every child with a negative z index the next counter value, walking from the
     * last child to the first, so among several marked children the earliest one ends in front. It
     * then removes the CC controls from the JavaFX list, starting at the first CC control, and
     * reinserts them there in z order. This assumes the CC controls form one unbroken run in that
     * list.
     */
    private void reorderChildren() {

        for (int i = getCCChildren().size() - 1; i >= 0; i--) {
            CC_Control ccc = getCCChildren().get(i);
            if (ccc.getZIndex() < 0) {
                ccc.setZIndex(nextZIndex());
            }
        }

        if (getCCChildren().size() == 0) {
            return;
        }

        List<Node> l = new ArrayList<Node>();
        l.addAll(getChildren());
        orderChildren(l);
        int lowestIndexWithCCControl = 0;
        for (int i = 0; i < getChildren().size(); i++) {
            if (getChildren().get(i) instanceof CC_Control) {
                lowestIndexWithCCControl = i;
                break;
            }
        }
        for (int i = 0; i < getCCChildren().size(); i++) {
            getChildren().remove(lowestIndexWithCCControl);
        }
        int counter = 0;
        for (Node n : l) {
            if (n instanceof CC_Control == false) {
                continue;
            }
            getChildren().add(lowestIndexWithCCControl + counter, n);
            counter++;
        }
    }

    private void orderChildren(List<?> l) {
        Collections.sort(l, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // A non-CC node compares as equal to anything; CC controls sort by ascending z
                // index.
                if (o1 instanceof CC_Control == false) {
                    return 0;
                }
                if (o2 instanceof CC_Control == false) {
                    return 0;
                }
                CC_Control cc1 = (CC_Control) o1;
                CC_Control cc2 = (CC_Control) o2;
                return cc1.getZIndex() - cc2.getZIndex();
            }
        });
    }

    private int nextZIndex() {
        return m_zIndexCounter++;
    }

    /**
     * Overriding set makes every assignment, including each value the timeline in animate writes,
     * immediately relayout the animated children.
     */
    IntegerProperty m_step = new SimpleIntegerProperty() {
        @Override
        public void set(int value) {
            super.set(value);
            layoutStep(value);
        }
    };

    public void animate() {

        // With animation off in the local configuration, jumping straight to 100 puts every child
        // at its target bounds.
        if (LocalClientConfiguration.getAnimate() == false) {
            m_step.set(100);
            return;
        }

        // Drives m_step from 0 to 100 over m_animationDuration milliseconds.
        Timeline tl = TimelineBuilder.create().autoReverse(false).cycleCount(0)
                .keyFrames(
                        new KeyFrame(Duration.millis(0), new KeyValue(m_step, 0)),
                        new KeyFrame(Duration.millis(m_animationDuration),
                                new KeyValue(m_step, 100))).build();
        tl.play();
    }

    private void layoutStep(int step) {
        // The factor runs from 1 at step 0 to 0 at step 100, so bounds move from i_from to i_to.
        // Moving left from 16 to 0, step 25 gives factor 0.75 and x 12.
        double factor = (100 - step) / 100.0;
        for (AnimationInfo ai : m_animationInfos) {
            CCRectangle from = ai.i_from;
            CCRectangle to = ai.i_to;
            int x = (int) Math.round(to.getLeft()
                    + (factor * (from.getLeft() - to.getLeft())));
            int y = (int) Math.round(to.getTop()
                    + (factor * (from.getTop() - to.getTop())));
            int w = (int) Math.round(to.getWidth()
                    + (factor * (from.getWidth() - to.getWidth())));
            int h = (int) Math.round(to.getHeight()
                    + (factor * (from.getHeight() - to.getHeight())));
            ai.i_control.setBounds(x, y, w, h);
        }
    }
}
