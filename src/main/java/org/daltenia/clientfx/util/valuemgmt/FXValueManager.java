/*
 * Static converters between strings and JavaFX or value objects: colours as "#RRGGBB" or
 * "#RRGGBBAA", borders, alignment enums and CSS, plain and percentage rectangles, and hot keys. It
 * also holds helpers for choosing a contrasting text colour and numbering mouse buttons. Border
 * decoding reads the left-to-right setting of CCStaticContext, so its result depends on that
 * shared state.
 */
package org.daltenia.clientfx.util.valuemgmt;

import java.util.Map;

import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.ICCConstants.ALIGN;
import org.daltenia.fxclient.cccontrols.ICCConstants.VALIGN;
import org.daltenia.fxclient.controls.CCFxKeyUtil;

public class FXValueManager {

    /**
     * Returned as the same shared instance for every "noborder" value; its fields are public, so
     * any change to it affects every holder.
     */
    public static CCBorder BORDER_NOBORDER = new CCBorder("#00000000", 0, 0, 0, 0);

    /**
     * Matched as text because 2147483648 has no positive int counterpart, so Integer.MIN_VALUE
     * cannot be produced by negating a parsed positive value.
     */
    final static String MININT = "-2147483648";

    /**
     * Writes six hex digits when opacity is exactly 1.0 and eight otherwise. For example, red 1.0,
     * green 0.5 and blue 0 give round(127.5) = 128, so the result is "#ff8000", in lower case.
     */
    public static String encodeColor(Color c) {
        if (c == null)
            return null;
        if (c.getOpacity() == 1.0d) {
            return "#" + calculateHexString(c.getRed()) + calculateHexString(c.getGreen()) + calculateHexString(c.getBlue());
        } else {
            return "#" + calculateHexString(c.getRed()) + calculateHexString(c.getGreen()) + calculateHexString(c.getBlue())
                    + calculateHexString(c.getOpacity());
        }
    }

    /**
     * Pads to two digits; 0.02 * 255 = 5.1 rounds to 5, giving "05".
     */
    private static String calculateHexString(double d) {
        int i = (int) Math.round(d * 255);
        String s = Integer.toHexString(i);
        if (s.length() < 2)
            s = "0" + s;
        return s;
    }

    public static Color decodeColor(String value) {
        if (value == null)
            return null;
        try {
            // A nine-character value is read as "#RRGGBB" plus two opacity digits.
            if (value.length() == 9) {
                String opaStr = value.substring(7, 9);
                byte[] bs = ValueManager.decodeHexString(opaStr);

                // Java bytes are signed, so a byte holding FF reads as -1; adding 256 gives 255,
                // which is opacity 1.0.
                int bi = bs[0];
                if (bi < 0)
                    bi = 256 + bi;
                double opacity = ((double) bi) / 255;
                value = value.substring(0, 7);
                return Color.web(value, opacity);
            } else {
                return Color.web(value);
            }
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_WAR, "Problem intepreting color: " + value);
            return Color.TRANSPARENT;
        }
    }

    /**
     * A null value is decoded from nullValue instead.
     */
    public static Color decodeColor(String value, String nullValue) {
        if (value == null)
            return decodeColor(nullValue);
        try {
            return decodeColor(value);
        } catch (Throwable t) {
            return decodeColor(nullValue);
        }
    }

    /**
     * Accepts three forms. A "#" value without ":" gives a 1-pixel border on every side in that
     * colour. "noborder" gives the shared empty border. Anything else is split into keys such as
     * top, left, color, top2, color2 and dashing, and a missing width becomes 0.
     */
    public static CCBorder decodeBorder(String value) {
        if (value == null)
            return null;
        if (value.startsWith("#") && value.indexOf(':') < 0) {
            return new CCBorder(value, 1, 1, 1, 1);
        } else if (value.equals("noborder")) {
            return BORDER_NOBORDER;
        } else {
            Map<String, String> map = ValueManager.decodeComplexValue(value);

            int top = ValueManager.decodeInt(map.get("top"), 0);
            int left = ValueManager.decodeInt(map.get("left"), 0);
            int bottom = ValueManager.decodeInt(map.get("bottom"), 0);
            int right = ValueManager.decodeInt(map.get("right"), 0);
            
            // When the context is not left-to-right, the left and right widths are swapped, so
            // left=2, right=0 ends up as left 0, right 2.
            if (!CCStaticContext.getInstance().isLeftToRight()) {
                int buffer = left;
                left = right;
                right = buffer;
            }
                
            
            String color = map.get("color");

            int top2 = ValueManager.decodeInt(map.get("top2"), 0);
            int left2 = ValueManager.decodeInt(map.get("left2"), 0);
            int bottom2 = ValueManager.decodeInt(map.get("bottom2"), 0);
            int right2 = ValueManager.decodeInt(map.get("right2"), 0);
            
            // The second border set is mirrored in the same way.
            if (!CCStaticContext.getInstance().isLeftToRight()) {
                int buffer = left2;
                left2 = right2;
                right2 = buffer;
            }

            String color2 = map.get("color2");

            String dashing = map.get("dashing");

            return new CCBorder(color, left, right, top, bottom, color2, left2, right2, top2, bottom2, dashing);
        }
    }

    /**
     * The vertical part defaults to "center" for MIDDLE or null, and the horizontal part defaults
     * to "left" when align is null. For example, TOP with RIGHT gives "-fx-alignment: top-right".
     * Text alignment is appended only for a non-null align.
     */
    public static String decodeAlignIntoStyle(ALIGN align, VALIGN valign) {
        String leftPart = "center";
        String rightPart = "left";
        if (VALIGN.TOP == valign)
            leftPart = "top";
        else if (VALIGN.BOTTOM == valign)
            leftPart = "bottom";
        if (ALIGN.LEFT == align)
            rightPart = "left";
        else if (ALIGN.RIGHT == align)
            rightPart = "right";
        else if (ALIGN.CENTER == align)
            rightPart = "center";
        String whole = leftPart + "-" + rightPart;
        // "center-center" collapses to "center", the name used for the fully centred position.
        if ("center-center".equals(whole))
            whole = "center";

        String result = "-fx-alignment: " + whole;
        if (align != null)
            result = result + ";-fx-text-alignment: " + ValueManager.toLowerCaseId(align.toString());
        return result;
    }

    /**
     * A trailing "!" is removed before matching, so "right!" gives RIGHT. Unknown text returns
     * defaultValue.
     */
    public static ALIGN decodeAlign(String align, ALIGN defaultValue) {
        if (align == null)
            return defaultValue;
        if (align.endsWith("!"))
            align = align.substring(0, align.length() - 1);
        align = ValueManager.toLowerCaseId(align);
        if ("left".equals(align))
            return ALIGN.LEFT;
        if ("center".equals(align))
            return ALIGN.CENTER;
        if ("right".equals(align))
            return ALIGN.RIGHT;
        return defaultValue;
    }

    /**
     * Unlike decodeAlign, this does not strip a trailing "!".
     */
    public static VALIGN decodeValign(String align, VALIGN defaultValue) {
        if (align == null)
            return defaultValue;
        align = ValueManager.toLowerCaseId(align);
        if ("top".equals(align))
            return VALIGN.TOP;
        if ("middle".equals(align))
            return VALIGN.MIDDLE;
        if ("bottom".equals(align))
            return VALIGN.BOTTOM;
        return defaultValue;
    }

    /**
     * x and y are parsed directly. A negative width or height is handled by parsing the digits
     * after "-" and negating them, so "-20" gives -20. Any exception, such as fewer than four
     * values, is logged and returns nullValue.
     */
    public static CCRectangle decodeRectangle(String value, CCRectangle nullValue) {
        try {
            if (value == null)
                return nullValue;
            String[] values = ValueManager.decodeStraightCSV(value);

            int x = ValueManager.decodeSize(values[0], 0);
            int y = ValueManager.decodeSize(values[1], 0);

            int width = 0;
            if (values[2].startsWith("-") == false)
                width = ValueManager.decodeSize(values[2], 0);
            else if (MININT.equals(values[2]))
                width = Integer.MIN_VALUE;
            else
                width = -1 * ValueManager.decodeSize(values[2].substring(1), 0);

            int height = 0;
            if (values[3].startsWith("-") == false)
                height = ValueManager.decodeSize(values[3], 0);
            else if (MININT.equals(values[3]))
                height = Integer.MIN_VALUE;
            else
                height = -1 * ValueManager.decodeSize(values[3].substring(1), 0);

            return new CCRectangle(x, y, width, height);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "Problem occurred when parsing bounds: " + value);
            return nullValue;
        }
    }

    /**
     * Writes the four values joined by ";".
     */
    public static String encodeRectangle(CCRectangle value) {
        if (value == null)
            return null;
        return value.getLeft() + ";" + value.getTop() + ";" + value.getWidth() + ";" + value.getHeight();
    }

    /**
     * The constructor logs and absorbs its own parse errors, so malformed text yields a partly
     * filled rectangle.
     */
    public static CCRectangleWP decodeRectangleWP(String value, CCRectangleWP nullValue) {
        try {
            return new CCRectangleWP(value);
        } catch (Throwable t) {
            return nullValue;
        }
    }

    public static String encodeRectangleWP(CCRectangleWP value) {
        if (value == null)
            return null;
        return value.toCSV();
    }

    // decodes hot key into that structure
    public static CCHotKeyInfo decodeHotKey(String value) {
        if (value == null)
            return null;
        CCHotKeyInfo result = new CCHotKeyInfo();

        if (value.indexOf("ctrl-") >= 0)
            result.m_isControlDown = true;
        if (value.indexOf("shift-") >= 0)
            result.m_isShiftDown = true;
        if (value.indexOf("alt-") >= 0)
            result.m_isAltDown = true;

        // find code
        int index = value.lastIndexOf('-');

        int keyCode = ValueManager.decodeInt(value.substring(index + 1), -1);
        if (keyCode == -1 && index == value.length() - 2)
            keyCode = ValueManager.toUpperCaseId(value).charAt(index + 1);
        result.m_keyCode = CCFxKeyUtil.getKeyCode(keyCode);

        return result;
    }

    /**
     * The modifier flags default to false.
     */
    public static class CCHotKeyInfo {
        public boolean m_isAltDown;
        public boolean m_isShiftDown;
        public boolean m_isControlDown;
        public KeyCode m_keyCode;

        public CCHotKeyInfo() {
        }

        public CCHotKeyInfo(KeyCode keyCode) {
            m_keyCode = keyCode;
        }

        public CCHotKeyInfo(KeyCode keyCode, boolean isAltDown, boolean isShiftDown, boolean isControlDown) {
            m_keyCode = keyCode;
            m_isAltDown = isAltDown;
            m_isShiftDown = isShiftDown;
            m_isControlDown = isControlDown;

        }
    }

    /**
     * Drops a trailing ".0", so "12.0" becomes "12"; "12.5" and null come back unchanged.
     */
    public static String updateStringDouble2Int(String s) {
        if (s == null)
            return s;
        if (s.endsWith(".0"))
            return s.substring(0, s.length() - 2);
        return s;

    }
    
    /**
     * Black or white text depending on the given background.
     */
    public static String findTextColorForBackgroundColor(String backgroundColor) {
        try {
            Color c = decodeColor(backgroundColor);
            double allColors = c.getRed()+c.getBlue()+2*c.getGreen();
            if (c.getOpacity() > 0.5 && allColors < 1.7) {
                return "#FFFFFF";
            } else {
                return "#000000";
            }
        } catch(Throwable t) {
            return "#000000";
        }
    }
    
    /**
     * PRIMARY maps to 1 and every other button to 3. If reading the button throws, for example on
     * a null event, the result is 0.
     */
    public static int getMouseButtonIntFromMouseEvent(MouseEvent me) {
        int mouseButton = 0;
        try {
            if (me.getButton() == MouseButton.PRIMARY) {
                mouseButton = 1;
            } else {
                mouseButton = 3;
            }
        } catch (Throwable t) {

        }
        return mouseButton;
    }

}
