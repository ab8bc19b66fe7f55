/*
 * Lays out CC_ScheduleItem children along one axis, scaling each item's start and length from the
 * range 0..m_schedulemax to the pane's extent. resolveCollissions sorts the items by start and
 * spreads overlapping ones over parallel rows, which then share the cross axis equally. Items that
 * overlap nothing span the whole cross extent. updateBlockBgpaint draws evenly spaced divider
 * lines as a background paint command and is redone when the orientation or block count changes.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Schedule extends CC_Pane {

    static String BLOCKLINE_COLOR = "#80808040";

    //
    // helper class for schedule rows
    //
    class ScheduleRow {
        /**
         * Items of one row, kept in ascending start order.
         */
        List<CC_ScheduleItem> i_schedules = new ArrayList<CC_ScheduleItem>();
    }

    class ScheduleItemComparator implements Comparator<CC_ScheduleItem> {

        @Override
        public int compare(CC_ScheduleItem o1, CC_ScheduleItem o2) {
            // Orders items by ascending start value.
            return (int) (o1.getScheduleleft() - o2.getScheduleleft());
        }

    }

    /**
     * Layout uses the horizontal branch only for exactly "horizontal"; item orientation is set
     * vertical only for exactly "vertical".
     */
    String m_orientation = "horizontal";

    long m_schedulemax = 100;

    int m_schedulePadding = 2;

    int m_numberOfBlocks = 0;

    //
    // constructor
    //
    public CC_Schedule(IImageLoader imageLoader) {
        super(imageLoader);
    }

    //
    // getter / setter
    //

    public int getNumberOfBlocks() {
        return m_numberOfBlocks;
    }

    public void setNumberOfBlocks(int numberOfBlocks) {
        m_numberOfBlocks = numberOfBlocks;
        updateBlockBgpaint();
    }

    public String getOrientation() {
        return m_orientation;
    }

    /**
     * Pushes the new orientation to every existing item; items created later get it in
     * creteScheduleItem.
     */
    public void setOrientation(String orientation) {
        m_orientation = orientation;
        for (CC_Control child : this.getCCChildren()) {
            if (child instanceof CC_ScheduleItem) {
                CC_ScheduleItem result = (CC_ScheduleItem) child;
                if ("vertical".equals(m_orientation)) {
                    result.setHorizontalOrientation(false);
                } else {
                    result.setHorizontalOrientation(true);
                }
            }
        }
        updateBlockBgpaint();
    }

    public long getSchedulemax() {
        return m_schedulemax;
    }

    public void setSchedulemax(long schedulemax) {
        m_schedulemax = schedulemax;
        notifyChangeOfControlSize();
    }

    public int getSchedulePadding() {
        return m_schedulePadding;
    }

    public void setSchedulePadding(int schedulePadding) {
        m_schedulePadding = schedulePadding;
        notifyChangeOfControlSize();
    }

    //
    // methods for schedule items
    //
    public CC_ScheduleItem creteScheduleItem() {
        // The new item is oriented like the pane and added as a child, so the next layout places
        // it.
        CC_ScheduleItem result = new CC_ScheduleItem(getImageLoader());
        if ("vertical".equals(m_orientation)) {
            result.setHorizontalOrientation(false);
        } else {
            result.setHorizontalOrientation(true);
        }
        addCCControl(result);
        return result;
    }

    public void removeScheduleItem(CC_ScheduleItem item) {
        removeCCControl(item);
    }

    //
    // layout the children
    //
    @Override
    protected void layoutCCChildren(int layoutWidth, int layoutHeight) {
        // The base layout runs first, then every schedule item's bounds are overwritten here.
        super.layoutCCChildren(layoutWidth, layoutHeight);

        //
        // define resolved schedule rows
        //
        List<ScheduleRow> srs = resolveCollissions();

        //
        // position to the rows
        //
        for (int i = 0; i < srs.size(); i++) {

            ScheduleRow sr = srs.get(i);

            if ("horizontal".equals(m_orientation)) {

                int myWidth = layoutWidth;
                int myHeight = layoutHeight - 2 * m_schedulePadding;

                // Rows split the padded cross extent equally; computing both edges by rounding
                // means the heights add up exactly, e.g. myHeight 96 with 2 rows gives tops 0 and
                // 48, each 48 high.
                int srTop = Math.round((float) myHeight * i / srs.size());
                int srHeight = Math.round((float) myHeight * (i + 1) / srs.size()) - srTop;

                // define insets of item boxes
                for (int j = 0; j < sr.i_schedules.size(); j++) {

                    CC_ScheduleItem sie = sr.i_schedules.get(j);

                    // Start and length are scaled from schedule units to pixels, e.g. with
                    // m_schedulemax 100 and width 200, start 0 and length 30 give x 0 and width
                    // 60.
                    int left = Math.round((float) sie.getScheduleleft() / m_schedulemax * myWidth);
                    int width = Math.round((float) sie.getSchedulewidth() / m_schedulemax * myWidth);
                    if (sie.getNoCollissions() == false) {
                        sie.setBounds(left, m_schedulePadding + srTop, width, srHeight);
                    } else {
                        // An item that overlaps nothing fills the full padded height regardless of
                        // its row.
                        sie.setBounds(left, m_schedulePadding, width, myHeight);
                    }
                }

            } else {

                int myWidth = layoutWidth - 2 * m_schedulePadding;
                int myHeight = layoutHeight;

                int srLeft = Math.round((float) myWidth * i / srs.size());
                int srWidth = Math.round((float) myWidth * (i + 1) / srs.size()) - srLeft;

                // define insets of item boxes
                for (int j = 0; j < sr.i_schedules.size(); j++) {

                    CC_ScheduleItem sie = sr.i_schedules.get(j);

                    int top = Math.round((float) sie.getScheduleleft() / m_schedulemax * myHeight);
                    int height = Math.round((float) sie.getSchedulewidth() / m_schedulemax * myHeight);
                    if (sie.m_noCollissions == false) {
                        sie.setBounds(m_schedulePadding + srLeft, top, srWidth, height);
                    } else {
                        // Same rule as the horizontal case: a non-overlapping item spans the full
                        // padded width.
                        sie.setBounds(m_schedulePadding, top, myWidth, height);
                    }
                }

            }
        }

    }

    /**
     * Ratio of schedule units to pixels along the layout axis, for converting a pixel distance
     * into schedule units.
     */
    public double getCurrentPixelScheduleMaxFactor() {
        if ("horizontal".equals(m_orientation)) {
            return m_schedulemax / getWidth();
        } else {
            return m_schedulemax / getHeight();
        }
    }

    //
    // helper methods
    //
    private List<ScheduleRow> resolveCollissions() {

        // Row 0 starts with every item; later rows receive the items pushed out of the row before
        // them.
        List<ScheduleRow> result = new ArrayList<ScheduleRow>();
        ScheduleRow sr = new ScheduleRow();
        result.add(sr);

        // define all schedule elements in first row
        for (CC_Control child : this.getCCChildren()) {
            if (child instanceof CC_ScheduleItem) {
                sr.i_schedules.add((CC_ScheduleItem) child);
                ((CC_ScheduleItem) child).setNoCollissions(true);
            }
        }

        Collections.sort(sr.i_schedules, new ScheduleItemComparator());

        // mark all elements which have collissions
        for (int i = 0; i < sr.i_schedules.size() - 1; i++) {
            CC_ScheduleItem si = sr.i_schedules.get(i);
            for (int j = i + 1; j < sr.i_schedules.size(); j++) {
                CC_ScheduleItem sip1 = sr.i_schedules.get(j);
                if (sip1.getScheduleleft() < si.getScheduleleft() + si.getSchedulewidth()) {
                    si.m_noCollissions = false;
                    sip1.m_noCollissions = false;
                }
            }
        }

        // cascade rows
        ScheduleRow srCurrent = sr;
        while (true) {

            ScheduleRow srNext = new ScheduleRow();

            // Walks backwards, moving the earlier of each overlapping neighbour pair into the next
            // row; inserting at the front keeps that row sorted. With A[0..30], B[10..30],
            // C[40..50], A moves down, leaving rows [B,C] and [A].
            for (int i = srCurrent.i_schedules.size() - 1; i >= 1; i--) {
                CC_ScheduleItem si = srCurrent.i_schedules.get(i);
                CC_ScheduleItem sim1 = srCurrent.i_schedules.get(i - 1);
                if (sim1.getScheduleleft() + sim1.getSchedulewidth() > si.getScheduleleft()) {
                    srCurrent.i_schedules.remove(i - 1);
                    srNext.i_schedules.add(0, sim1);
                }
            }

            // The loop ends as soon as a pass moves nothing, so the row count is one plus the
            // number of passes that moved items.
            if (srNext.i_schedules.size() == 0) {
                break;
            }

            result.add(srNext);
            srCurrent = srNext;

        }

        return result;
    }

    private void updateBlockBgpaint() {
        // Zero or a negative count removes the divider paint command altogether.
        if (m_numberOfBlocks <= 0) {
            this.getBgpaint().removePostBgpaintCommand("cc_schedule");
            return;
        }
        double percPerBlock = 100.0 / m_numberOfBlocks;
        StringBuffer sb = new StringBuffer();
        // N blocks need N-1 dividers at (i+1)*100/N percent, e.g. 4 blocks give lines at 25%, 50%
        // and 75%.
        for (int i = 0; i < m_numberOfBlocks - 1; i++) {
            if (i != 0) {
                sb.append(";");
            }
            double perc = (i + 1) * percPerBlock;
            // In vertical orientation the dividers run across the width; otherwise they run top to
            // bottom.
            if ("vertical".equals(m_orientation)) {
                sb.append("line(0," + perc + "%,100%," + perc + "%,1," + BLOCKLINE_COLOR + ")");
            } else {
                sb.append("line(" + perc + "%,0," + perc + "%,100%,1," + BLOCKLINE_COLOR + ")");
            }
        }
        // Stored under the fixed key "cc_schedule", so each call replaces the previous divider
        // lines.
        this.getBgpaint().addPostBgpaintCommand("cc_schedule", sb.toString());
    }

}
