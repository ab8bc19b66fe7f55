/*
 * Stores a rectangle in which each of left, top, width and height is either absolute or a
 * percentage of an available size. A percentage value can carry a signed integer addon. The string
 * constructor parses text such as "50%+10", and toCSV writes it back with ";" between the four
 * values. The calculate methods resolve the stored values to int pixels from a given width and
 * height or from a control's size.
 */
package org.daltenia.clientfx.util.valuemgmt;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;

/**
 * Rectangle definition that allows percentage information for left, top,
 * width and height, optionally with an absolute addon ("50%+10").
 * 
 * Values to be separated by ";"
 * 
 */
public class CCRectangleWP {
    /**
     * Holds the percent number when the matching percentage flag is set, otherwise the absolute
     * value.
     */
    double m_left;
    double m_top;
    double m_width;
    double m_height;
    boolean m_percentageLeft = false;
    boolean m_percentageTop = false;
    boolean m_percentageWidth = false;
    boolean m_percentageHeight = false;

    /**
     * Added only in the percentage branch of the calculate methods; absolute values ignore it.
     */
    int m_addonLeft = 0;
    int m_addonTop = 0;
    int m_addonWidth = 0;
    int m_addonHeight = 0;

    /**
     * Every value from this constructor is absolute with no addon.
     */
    public CCRectangleWP(CCRectangle rect) {
        m_left = (double) rect.left;
        m_top = (double) rect.top;
        m_width = (double) rect.width;
        m_height = (double) rect.height;
    }

    public CCRectangleWP(int left, int top, int width, int height) {
        m_left = (double) left;
        m_top = (double) top;
        m_width = (double) width;
        m_height = (double) height;
    }

    public CCRectangleWP(double left, double top, double width, double height, boolean percentageLeft, boolean percentageTop, boolean percentageWidth,
            boolean percentageHeight) {
        m_left = left;
        m_top = top;
        m_width = width;
        m_height = height;

        m_percentageLeft = percentageLeft;
        m_percentageTop = percentageTop;
        m_percentageWidth = percentageWidth;
        m_percentageHeight = percentageHeight;
    }

    /**
     * Expecting values as "number" or "numberpercent" separated with ";"
     */
    public CCRectangleWP(String csv) {
        // Each of the four parts is read three times, for its flag, its number and its addon;
        // "50%-10" gives true, 50.0 and -10. If there are fewer than four parts or any step
        // throws, the error is logged. Fields set before the failure keep their new values, and
        // the rest stay at 0 or false.
        try {
            String[] values = ValueManager.decodeCSV(csv);
            m_percentageLeft = isPercentage(values[0]);
            m_percentageTop = isPercentage(values[1]);
            m_percentageWidth = isPercentage(values[2]);
            m_percentageHeight = isPercentage(values[3]);

            m_left = convertToNumber(values[0]);
            m_top = convertToNumber(values[1]);
            m_width = convertToNumber(values[2]);
            m_height = convertToNumber(values[3]);

            m_addonLeft = findAddon(values[0]);
            m_addonTop = findAddon(values[1]);
            m_addonWidth = findAddon(values[2]);
            m_addonHeight = findAddon(values[3]);

        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem parsing: " + csv, t);
        }
    }

    public double getRawLeft() {
        return m_left;
    }

    public void setRawLeft(double left) {
        m_left = left;
    }

    public double getRawTop() {
        return m_top;
    }

    public void setRawTop(double top) {
        m_top = top;
    }

    /**
     * A percentage side has no fixed size without an available size, so its minimum is 0; an
     * absolute side is rounded.
     */
    public int getMinLeft() {
        return m_percentageLeft ? 0 : (int) Math.round(m_left);
    }

    public int getMinTop() {
        return m_percentageTop ? 0 : (int) Math.round(m_top);
    }

    public int getMinWidth() {
        return m_percentageWidth ? 0 : (int) Math.round(m_width);
    }

    public double getRawWidth() {
        return m_width;
    }

    public void setRawWidth(double width) {
        m_width = width;
    }

    public int getMinHeight() {
        return m_percentageHeight ? 0 : (int) Math.round(m_height);
    }

    public double getRawHeight() {
        return m_height;
    }

    public void setRawHeight(double height) {
        m_height = height;
    }

    public boolean isPercentageLeft() {
        return m_percentageLeft;
    }

    public void setPercentageLeft(boolean percentageLeft) {
        m_percentageLeft = percentageLeft;
    }

    public boolean isPercentageTop() {
        return m_percentageTop;
    }

    public void setPercentageTop(boolean percentageTop) {
        m_percentageTop = percentageTop;
    }

    public boolean isPercentageWidth() {
        return m_percentageWidth;
    }

    public void setPercentageWidth(boolean percentageWidth) {
        m_percentageWidth = percentageWidth;
    }

    public boolean isPercentageHeight() {
        return m_percentageHeight;
    }

    public void setPercentageHeight(boolean percentageHeight) {
        m_percentageHeight = percentageHeight;
    }

    /**
     * The available size is rounded before the percentage is applied, so 300.4 is treated as 300.
     */
    public int calculateLeft(double availableWidth) {
        return calculateLeft((int) Math.round(availableWidth));
    }

    /**
     * Example: left is 50%, the addon is 10 and availableWidth is 301, giving round(150.5) = 151,
     * plus 10, which is 161. Left and top are not clamped and may come out negative.
     */
    public int calculateLeft(int availableWidth) {
        if (m_percentageLeft == false) {
            return (int) Math.round(m_left);
        } else {
            return (int) Math.round(((double) availableWidth * m_left / 100)) + m_addonLeft;
        }
    }

    public int calculateTop(double availableHeight) {
        return calculateTop((int) Math.round(availableHeight));
    }

    public int calculateTop(int availableHeight) {
        if (m_percentageTop == false) {
            return (int) Math.round(m_top);
        } else {
            return (int) Math.round(((double) availableHeight * m_top / 100)) + m_addonTop;
        }
    }

    public int calculateWidth(double availableWidth) {
        return calculateWidth((int) Math.round(availableWidth));
    }

    /**
     * Percentage widths are clamped at 0. For example, 10% with an addon of -50 at 200 gives 20 -
     * 50 = -30, which becomes 0.
     */
    public int calculateWidth(int availableWidth) {
        if (m_percentageWidth == false) {
            return (int) Math.round(m_width);
        } else {
            int result = (int) Math.round(((double) availableWidth * m_width / 100)) + m_addonWidth;
            if (result < 0)
                result = 0;
            return result;
        }
    }

    public int calculateHeight(double availableHeight) {
        return calculateHeight((int) Math.round(availableHeight));
    }

    /**
     * Percentage heights are clamped at 0 in the same way as widths.
     */
    public int calculateHeight(int availableHeight) {
        if (m_percentageHeight == false) {
            return (int) Math.round(m_height);
        } else {
            int result = (int) Math.round(((double) availableHeight * m_height / 100)) + m_addonHeight;
            if (result < 0)
                result = 0;
            return result;
        }
    }

    public CCRectangle calculateBounds(double availableWidth, double availableHeight) {
        CCRectangle result = new CCRectangle();
        result.left = calculateLeft(availableWidth);
        result.top = calculateTop(availableHeight);
        result.width = calculateWidth(availableWidth);
        result.height = calculateHeight(availableHeight);
        return result;
    }

    /**
     * Uses the control's current getWidth() and getHeight() as the available sizes.
     */
    public CCRectangle calculateBounds(CC_Control reference) {
        CCRectangle result = new CCRectangle();
        result.left = calculateLeft(reference.getWidth());
        result.top = calculateTop(reference.getHeight());
        result.width = calculateWidth(reference.getWidth());
        result.height = calculateHeight(reference.getHeight());
        return result;
    }

    /**
     * The doubles go through string concatenation, so 50 is written as "50.0". A percentage left
     * of 50 with addon 10 becomes "50.0%+10", and the four parts are joined by ";".
     */
    public String toCSV() {
        StringBuffer sb = new StringBuffer();
        sb.append(m_left + "");
        if (m_percentageLeft)
            sb.append("%");
        appendAddon(m_addonLeft, sb);
        sb.append(";");
        sb.append(m_top + "");
        if (m_percentageTop)
            sb.append("%");
        appendAddon(m_addonTop, sb);
        sb.append(";");
        sb.append(m_width + "");
        if (m_percentageWidth)
            sb.append("%");
        appendAddon(m_addonWidth, sb);
        sb.append(";");
        sb.append(m_height + "");
        if (m_percentageHeight)
            sb.append("%");
        appendAddon(m_addonHeight, sb);
        return sb.toString();
    }

    /**
     * A zero addon writes nothing. A negative addon already carries its own "-" from the integer
     * text.
     */
    private void appendAddon(int addon, StringBuffer sb) {
        if (addon == 0)
            return;
        // findAddon expects an explicit sign
        if (addon > 0)
            sb.append("+");
        sb.append("" + addon);
    }

    /**
     * Returns 0 when there is no "%", when "%" is the last character, or when neither "-" nor "+"
     * appears. Otherwise the text after the sign is parsed and the sign is applied, so "25%+4"
     * gives 4.
     */
    private int findAddon(String value) {
        int percIndex = value.indexOf('%');
        if (percIndex < 0)
            return 0;
        if (percIndex == value.length() - 1)
            return 0;
        int opIndex = value.indexOf('-');
        int opFactor = -1;
        if (opIndex < 0) {
            opIndex = value.indexOf('+');
            if (opIndex < 0)
                return 0;
            opFactor = 1;
        }
        int addon = ValueManager.decodeInt(value.substring(opIndex + 1), 0);
        addon *= opFactor;
        return addon;
    }

    private boolean isPercentage(String value) {
        if (value.contains("%"))
            return true;
        return false;
    }

    /**
     * The word "undefined" maps to Integer.MIN_VALUE as a double. Percentage text is cut at "%"
     * before parsing, so "25%+4" gives 25.0. Unparseable text falls back to 0.0.
     */
    private double convertToNumber(String value) {
        if ("undefined".equals(value)) {
            return (double) Integer.MIN_VALUE;
        }
        if (!isPercentage(value))
            return ValueManager.decodeDouble(value, 0.0);
        int percIndex = value.indexOf('%');
        if (percIndex >= 0)
            value = value.substring(0, percIndex);
        return ValueManager.decodeDouble(value, 0.0);
    }

}
