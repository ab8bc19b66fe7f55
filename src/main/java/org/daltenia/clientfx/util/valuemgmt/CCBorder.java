package org.daltenia.clientfx.util.valuemgmt;

public class CCBorder {

    public String color;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public String dashing;

    public String color2;
    public int left2;
    public int right2;
    public int top2;
    public int bottom2;

    /**
     * Colours and widths for a primary border, an optional second border set and a dashing
     * pattern, with the primary values turned into a JavaFX CSS string.
     */
    public CCBorder(String color, int left, int right, int top, int bottom) {
        this.color = color;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;

    }

    public CCBorder(String color, int left, int right, int top, int bottom, String color2, int left2, int right2, int top2, int bottom2, String dashing) {
        this.color = color;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;

        this.color2 = color2;
        this.left2 = left2;
        this.right2 = right2;
        this.top2 = top2;
        this.bottom2 = bottom2;

        this.dashing = dashing;

    }

    /**
     * Only color, dashing and the four primary widths are written; color2 and the *2 widths are
     * not part of the output.
     */
    public String exportToStyleString() {
        StringBuffer sb = new StringBuffer();
        if (color != null) {
            sb.append("-fx-border-color:" + color + ";");
        }
        if (dashing != null) {
            sb.append("-fx-border-style: segments(" + dashing + ");-fx-border-radius: 0;");
        }
        // CSS border-width order is top, right, bottom, left. For example, left=1, right=2, top=3,
        // bottom=4 gives "-fx-border-width: 3 2 4 1;".
        sb.append("-fx-border-width: " + top + " " + right + " " + bottom + " " + left + ";");
        return sb.toString();
    }
}
