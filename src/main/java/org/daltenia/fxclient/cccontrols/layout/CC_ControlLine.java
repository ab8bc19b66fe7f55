/*
 * Shows a horizontal run of JavaFX nodes inside a CC_Control, placing them left to right at their
 * preferred sizes and centring each one vertically. Nodes added through addLineControl become
 * JavaFX children and are tracked in m_lineControls, which both clearLineControls and layout walk.
 * The minimum size is the sum of the preferred widths and the tallest preferred height, and RIGHT
 * or CENTER alignment shifts the starting x by the slack against that width. Style sequences are
 * copied onto every line node, with a -disabled appendix while the control is disabled.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ControlLine<CLASS extends Node> extends CC_Control
{
    private List<CLASS> m_lineControls = new ArrayList();

    /**
     * Cached by calculateMinimumSize so that layout can compute alignment offsets without
     * measuring again.
     */
    CCDimension m_lastCalculatedMinimumSize;

    public CC_ControlLine(IImageLoader imageLoader) {
        super(imageLoader);
    }

    public void clearLineControls()
    {
        for (Node control : m_lineControls)
        {
            getChildren().remove(control);
        }
        m_lineControls.clear();
        notifyChangeOfControlSize();
    }

    /**
     * A new node receives the current style sequence at once, so it matches the nodes added
     * earlier.
     */
    public void addLineControl(CLASS control)
    {
        getChildren().add(control);
        m_lineControls.add(control);
        applyStyleSequenceToLineControl(m_currentStyleSequence, control);
        notifyChangeOfControlSize();
    }

    @Override
    protected CCDimension calculateMinimumSize()
    {
        double minWidth = 0;
        double minHeight = 0;
        for (Node control : m_lineControls)
        {
            double ch = control.prefHeight(0);
            double cw = control.prefWidth(0);
            if (ch > minHeight)
                minHeight = ch;
            minWidth += (cw);
        }
        m_lastCalculatedMinimumSize = new CCDimension((int) minWidth, (int) minHeight);
        return new CCDimension((int) minWidth, (int) minHeight);
    }

    @Override
    protected void layoutCCChildren(int width, int height)
    {
        super.layoutCCChildren(width, height);
        double currentX = 0;
        // Uses the width from the latest calculateMinimumSize call and computes it once if none
        // exists yet: width 300 and a minimum of 200 start at 100 for RIGHT and at 50 for CENTER,
        // and any other alignment starts at 0.
        if (getCCAlign() != null)
        {
            switch (getCCAlign())
            {
                case RIGHT:
                {
                    if (m_lastCalculatedMinimumSize == null)
                        calculateMinimumSize();
                    double minWidth = m_lastCalculatedMinimumSize.width;
                    currentX = width - minWidth;
                }
                    break;
                case CENTER:
                {
                    if (m_lastCalculatedMinimumSize == null)
                        calculateMinimumSize();
                    double minWidth = m_lastCalculatedMinimumSize.width;
                    currentX = (width - minWidth) / 2;
                }
                    break;
            }
        }

        for (Node control : m_lineControls)
        {
            double ch = control.prefHeight(0);
            double cw = control.prefWidth(0);
            // Centres each node in the line height; a node taller than the line gets a negative y.
            double y = (height - ch) / 2;
            control.resizeRelocate(currentX, y, cw, ch);
            currentX += cw;
        }
    }

    public List<CLASS> getLineControls()
    {
        return m_lineControls;
    }

    @Override
    protected void updateStyleSequence(String styleSequence)
    {
        super.updateStyleSequence(styleSequence);
        applyStyleSequenceToLineControls(styleSequence);
    }

    private void applyStyleSequenceToLineControls(String styleSequence)
    {
        for (CLASS control : m_lineControls)
        {
            applyStyleSequenceToLineControl(styleSequence, control);
        }

    }

    /**
     * The -disabled appendix depends on getCCEnabled() at the moment the sequence is applied.
     */
    private void applyStyleSequenceToLineControl(String styleSequence, CLASS node)
    {
        String appendix = null;
        if (getCCEnabled() == false)
            appendix = "-disabled";
        CCFxUtil.addStyleSequenceToNode(styleSequence, appendix, node);
    }
}
