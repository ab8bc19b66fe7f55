/*
 * Tests how CC_FlexTable and its rows share width and height among controls: fixed, unset and
 * percentage sizes, padding and distances, vertical alignment, minimum and preferred sizes added
 * up through nested tables, relayout after a size change, and how an event travels up the control
 * tree. Box is a CC_Control with a fixed minimum size that can log the events it sees. The box
 * helper sets its preferred sizes, using Integer.MIN_VALUE for unset and negative numbers for
 * percentages. Every test runs on the FX thread, and sets bounds on the table before reading the
 * positions of rows and controls.
 */
package org.daltenia.fxclient.cccontrols.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_FlexTableTest
{
    /** Control with a given content size that records the events it sees. */
    static class Box extends CC_Control
    {
        /**
         * Minimum size this Box reports, whatever its content.
         */
        int i_minWidth;
        int i_minHeight;
        /**
         * Shared log the Box appends to for each event; null turns logging off.
         */
        List<String> i_log;

        Box(int minWidth, int minHeight, List<String> log)
        {
            // No parent is given; the Box is placed later through addCCControl or
            // addComponentToRow.
            super(null);
            i_minWidth = minWidth;
            i_minHeight = minHeight;
            i_log = log;
        }

        @Override
        protected CCDimension calculateMinimumSize()
        {
            return new CCDimension(i_minWidth, i_minHeight);
        }

        /**
         * The normal handling runs first. Then the Box records its id with the depth of the
         * control stack at that point.
         */
        @Override
        protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack)
        {
            super.reactOnEvent(ccEvent, controlStack);
            if (i_log != null)
                i_log.add(getId() + controlStack.size());
        }
    }

    /**
     * Integer.MIN_VALUE leaves a preferred size unset; a negative value such as -100 or -50 is a
     * percentage share; a positive value is fixed pixels.
     */
    static Box box(int minWidth, int minHeight, int prefWidth, int prefHeight)
    {
        Box result = new Box(minWidth, minHeight, null);
        result.setPreferredSizeWidth(prefWidth);
        result.setPreferredSizeHeight(prefHeight);
        return result;
    }

    static List<Integer> bounds(CC_Control c)
    {
        // Layout position and size, cut to int so they compare with List.of of ints.
        return List.of((int) c.getLayoutX(), (int) c.getLayoutY(), (int) c.getWidth(), (int) c.getHeight());
    }

    @Test
    public void rowGivesFixedUnsetAndPercentageWidths() throws Exception
    {
        FX.run(() ->
        {
            CC_FlexTable table = new CC_FlexTable(null);
            table.setPadding(10, 10, 10, 10);
            CC_FlexTableRow row = table.createRow("");
            row.setColdistance(10);
            // Fixed at 100 px; unset falls back to the minimum of 30; -100 and -50 split the rest
            // 2:1.
            Box fixed = box(20, 10, 100, Integer.MIN_VALUE);
            Box unset = box(30, 10, Integer.MIN_VALUE, Integer.MIN_VALUE);
            Box share100 = box(40, 10, -100, Integer.MIN_VALUE);
            Box share50 = box(10, 10, -50, Integer.MIN_VALUE);
            for (Box b : new Box[] { fixed, unset, share100, share50 })
                table.addComponentToRow(row, b);
            // Positions are read right after setBounds, so setting the bounds lays out the table
            // and its rows.
            table.setBounds(0, 0, 400, 100);
            // 350 px after padding and distances: 100 + 30 fixed, 220 shared 2:1 above the minimums
            assertEquals(10, row.getLayoutX());
            assertEquals(List.of(0, 100), List.of((int) fixed.getLayoutX(), (int) fixed.getWidth()));
            assertEquals(List.of(110, 30), List.of((int) unset.getLayoutX(), (int) unset.getWidth()));
            // The 220 px left over split 100:50 gives 146.67 and 73.33, shown cut as 147 and 73,
            // both above the minimums of 40 and 10. Positions inside the row: 0, 100+10=110,
            // 110+30+10=150, 150+147+10=307.
            assertEquals(List.of(150, 147), List.of((int) share100.getLayoutX(), (int) share100.getWidth()));
            assertEquals(List.of(307, 73), List.of((int) share50.getLayoutX(), (int) share50.getWidth()));
        });
    }

    @Test
    public void rowsShareHeightAndControlsFillOrAlign() throws Exception
    {
        FX.run(() ->
        {
            CC_FlexTable table = new CC_FlexTable(null);
            table.setPadding(10, 10, 10, 10);
            // Height 200 minus padding of 20 and one row distance of 5 leaves 175 for the two
            // rows.
            table.setRowdistance(5);
            CC_FlexTableRow row1 = table.createRow("");
            // The -100 preferred height makes row1 a percentage row; row2 has only unset heights,
            // so it keeps its 30 px minimum.
            Box filling = box(10, 20, Integer.MIN_VALUE, -100);
            Box centered = box(10, 20, Integer.MIN_VALUE, Integer.MIN_VALUE);
            Box bottom = box(10, 20, Integer.MIN_VALUE, Integer.MIN_VALUE);
            bottom.setRowAlignmentY(ICCConstants.ROWALIGNMENTY_BOTTOM);
            row1.addCCControl(filling);
            row1.addCCControl(centered);
            row1.addCCControl(bottom);
            CC_FlexTableRow row2 = table.createRow("");
            row2.addCCControl(box(10, 30, Integer.MIN_VALUE, Integer.MIN_VALUE));
            table.setBounds(0, 0, 100, 200);
            // 175 px for the rows: the fixed row keeps 30, the percentage row takes the rest
            assertEquals(List.of(10, 10, 80, 145), bounds(row1));
            // row2 starts at 10 + 145 + 5 = 160.
            assertEquals(List.of(10, 160, 80, 30), bounds(row2));
            assertEquals(List.of(0, 145), List.of((int) filling.getLayoutY(), (int) filling.getHeight()));
            // centered sits at (145 - 20) / 2 = 62.5, cut to 62; bottom sits at 145 - 20 = 125.
            assertEquals(List.of(62, 20), List.of((int) centered.getLayoutY(), (int) centered.getHeight()));
            assertEquals(125, (int) bottom.getLayoutY());
        });
    }

    @Test
    public void minimumAndPreferredSizesAddUpThroughNestedTables() throws Exception
    {
        FX.run(() ->
        {
            CC_FlexTable inner = new CC_FlexTable(null);
            inner.setPadding(2, 2, 2, 2);
            inner.setRowdistance(3);
            inner.createRow("").addCCControl(box(40, 10, Integer.MIN_VALUE, -30));
            inner.createRow("").addCCControl(box(60, 15, Integer.MIN_VALUE, Integer.MIN_VALUE));
            CC_FlexTable outer = new CC_FlexTable(null);
            outer.setPadding(5, 5, 5, 5);
            CC_FlexTableRow row = outer.createRow("");
            row.setColdistance(4);
            row.addCCControl(inner);
            row.addCCControl(box(10, 80, 25, Integer.MIN_VALUE));
            row.addCCControl(box(10, 10, Integer.MIN_VALUE, -70));
            // inner: 60 + 4 wide, 10 + 3 + 15 + 4 high
            assertEquals(List.of(64, 32), List.of(inner.getMinimumSize().width, inner.getMinimumSize().height));
            // Row minimum width is 64 (inner) + 25 (fixed preferred width) + 10 + two distances of
            // 4 = 107. Its height is the largest control minimum, 80.
            assertEquals(List.of(107, 80), List.of(row.getMinimumSize().width, row.getMinimumSize().height));
            // The outer padding of 5 on each side adds 10 to both.
            assertEquals(List.of(117, 90), List.of(outer.getMinimumSize().width, outer.getMinimumSize().height));
            // the row takes the most negative preferred height of its controls, the tables none
            assertEquals(-70, row.getPreferredSize().height);
            assertEquals(Integer.MIN_VALUE, inner.getPreferredSize().height);
            inner.setPreferredSizeWidth(200);
            // A fixed preferred width of 200 replaces inner's minimum of 64 in the sum: 200 + 25 +
            // 10 + 8 + 10 = 253.
            assertEquals(List.of(253, 90), List.of(outer.getMinimumSize().width, outer.getMinimumSize().height));
        });
    }

    @Test
    public void sizeChangeOfAControlLaysOutTheTopAgain() throws Exception
    {
        FX.run(() ->
        {
            CC_FlexTable table = new CC_FlexTable(null);
            CC_FlexTableRow row = table.createRow("");
            Box first = box(10, 10, 50, Integer.MIN_VALUE);
            Box second = box(10, 10, 50, Integer.MIN_VALUE);
            row.addCCControl(first);
            row.addCCControl(second);
            table.setBounds(0, 0, 300, 100);
            // Without padding or column distance, second starts where first's 50 px ends.
            assertEquals(50, (int) second.getLayoutX());
            first.setPreferredSizeWidth(80);
            // The table is laid out again explicitly; second then follows first's new width of 80.
            table.layout();
            assertEquals(80, (int) second.getLayoutX());
        });
    }

    @Test
    public void eventOfAChildReachesItsParentsInOrder() throws Exception
    {
        FX.run(() ->
        {
            List<String> log = new ArrayList<String>();
            Box top = new Box(0, 0, log);
            Box middle = new Box(0, 0, log);
            Box leaf = new Box(0, 0, log);
            top.setId("top");
            middle.setId("middle");
            leaf.setId("leaf");
            top.addCCControl(middle);
            middle.addCCControl(leaf);
            // Nesting is built with addCCControl only. The event starts at leaf with no FX event
            // attached.
            leaf.transferEvent(null, ICCConstants.EVENT_mouseClicked);
            // each control sees the controls the event came through
            assertEquals(List.of("leaf0", "middle1", "top2"), log);
        });
    }
}
