/*
 * Stacks child controls top to bottom inside the insets and, when enabled, lets a mouse drag on
 * the table's or a row's own background move the window. Sizing starts from the children:
 * calculateMinimumSize adds up their minimum heights plus the gaps, and layoutCCChildren splits
 * the inner height with CCSizerUtil.calculateActualSizes before placing each child at full inner
 * width. Changing the row distance or the insets calls notifyChangeOfControlSize, so both
 * calculations run again. For window moving, a mouse press records an offset in m_moveOffset and
 * later drag events read it.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javafx.geometry.Insets;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCSizerUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Stacks its rows (normally CC_FlexTableRows) top-down inside its padding, separated by the row
 * distance. Each row gets the full inner width and at least its minimum height; the height left
 * over goes to the rows with a negative (percentage) preferred height.
 */
public class CC_FlexTable extends CC_Control
{
    /**
     * Gap in pixels between neighbouring rows only, so n rows add (n - 1) gaps and nothing before
     * the first or after the last.
     */
    int m_rowdistance = 0;

    boolean m_isWindowMover = false;

    /** Window position minus mouse screen position while the window is moved, else null. */
    double[] m_moveOffset;

    public CC_FlexTable(IImageLoader imageLoader)
    {
        super(imageLoader);
        // padding given by style arrives with the CSS pass
        insetsProperty().addListener(observable -> notifyChangeOfControlSize());
    }

    /**
     * rowName only describes the row's purpose.
     */
    public CC_FlexTableRow createRow(String rowName)
    {
        CC_FlexTableRow row = new CC_FlexTableRow(getImageLoader());
        // Adding the row as a child is what brings it into getRows, the minimum size and the
        // layout.
        addCCControl(row);
        return row;
    }

    public void addComponentToRow(CC_FlexTableRow row, CC_Control control)
    {
        row.addCCControl(control);
    }

    public List<CC_FlexTableRow> getRows()
    {
        List<CC_FlexTableRow> result = new ArrayList<CC_FlexTableRow>();
        // Only CC_FlexTableRow children are returned, but the size and layout methods below work
        // on all children, whatever their type.
        for (CC_Control ccc : getCCChildren())
        {
            if (ccc instanceof CC_FlexTableRow)
                result.add((CC_FlexTableRow) ccc);
        }
        return result;
    }

    public void setRowdistance(int value)
    {
        m_rowdistance = value;
        notifyChangeOfControlSize();
    }

    public void setPadding(int left, int top, int right, int bottom)
    {
        setPadding(new Insets(top, right, bottom, left));
    }

    /**
     * Dragging the table's background (or the background of its rows) moves the window.
     */
    public void setIsWindowMover(boolean value)
    {
        m_isWindowMover = value;
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        int width = 0;
        int height = 0;
        for (CC_Control row : getCCChildren())
        {
            CCDimension rowSize = row.getMinimumSize();
            width = Math.max(width, rowSize.width);
            // Width is the widest row and height the sum of the rows; for example, rows of 20 and
            // 30 with distance 5 give 55, plus the insets rounded up.
            height += rowSize.height;
        }
        if (getCCChildren().size() > 1)
            height += (getCCChildren().size() - 1) * m_rowdistance;
        Insets insets = getInsets();
        return new CCDimension(width + (int) Math.ceil(insets.getLeft() + insets.getRight()),
                height + (int) Math.ceil(insets.getTop() + insets.getBottom()));
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        List<CC_Control> rows = getCCChildren();
        int[] minHeights = new int[rows.size()];
        int[] percHeights = new int[rows.size()];
        for (int i = 0; i < rows.size(); i++)
        {
            minHeights[i] = rows.get(i).getMinimumSize().height;
            int prefHeight = rows.get(i).getPreferredSize().height;
            // Integer.MIN_VALUE marks "no preferred height" and is left as 0 in percHeights; only
            // other negative values reach calculateActualSizes as shares of the left-over height.
            if (prefHeight < 0 && prefHeight != Integer.MIN_VALUE)
                percHeights[i] = prefHeight;
        }
        Insets insets = getInsets();
        int left = (int) insets.getLeft();
        int innerWidth = width - left - (int) insets.getRight();
        int innerHeight = height - (int) insets.getTop() - (int) insets.getBottom();
        // The gaps are taken out first so the heights handed out fit the space between them.
        if (rows.size() > 1)
            innerHeight -= (rows.size() - 1) * m_rowdistance;
        int[] heights = CCSizerUtil.calculateActualSizes(innerHeight, minHeights, percHeights);
        int y = (int) insets.getTop();
        for (int i = 0; i < rows.size(); i++)
        {
            rows.get(i).setBounds(left, y, innerWidth, heights[i]);
            // Rows follow each other with the gap between them; for example, top inset 4, heights
            // 20 and 30 and distance 5 place the rows at y = 4 and y = 29.
            y += heights[i] + m_rowdistance;
        }
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack)
    {
        // The base handling always runs first; window moving only applies when it is switched on
        // and the table is shown in a scene.
        super.reactOnEvent(ccEvent, controlStack);
        if (!m_isWindowMover || getScene() == null)
            return;
        Window window = getScene().getWindow();
        if (ccEvent.getId() == EVENT_mousePressed)
        {
            m_moveOffset = null;
            // A press on a child control clears the offset, so the drag that follows it does not
            // move the window; a press on the table or row background stores window position minus
            // screen position, e.g. window x 100 and mouse x 130 give -30.
            if (ccEvent.getSource() instanceof CC_FlexTable || ccEvent.getSource() instanceof CC_FlexTableRow)
            {
                MouseEvent me = ccEvent.getMouseEvent();
                m_moveOffset = new double[] { window.getX() - me.getScreenX(), window.getY() - me.getScreenY() };
            }
        }
        else if (ccEvent.getId() == EVENT_mouseDragged && m_moveOffset != null)
        {
            MouseEvent me = ccEvent.getMouseEvent();
            // Adding the stored offset keeps the grab point under the mouse; with offset -30, a
            // drag to screen x 150 puts the window at x 120.
            window.setX(me.getScreenX() + m_moveOffset[0]);
            window.setY(me.getScreenY() + m_moveOffset[1]);
        }
    }
}
