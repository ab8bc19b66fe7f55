/*
 * Builds a CC_TabbedLine with three tabs, clicks a tab or its close icon, and records the
 * listener's calls with their indexes. A click selects the tab and reports an action. A click on
 * an already selected tab is reported only once the line is reselectable. A click on the close
 * icon reports a close without selecting the tab or removing it.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_TabbedLineTest
{
    List<String> m_calls = new ArrayList<String>();

    private CC_TabbedLine createLine()
    {
        CC_TabbedLine line = new CC_TabbedLine(null, null, "", false);
        line.setListener(new CC_TabbedLine.ITabbedLineListener()
        {
            public void reactOnAction(int index, CC_TabbedLine.TabButton button)
            {
                m_calls.add("action " + index);
            }

            public void reactOnCloseAction(int index, CC_TabbedLine.TabButton button)
            {
                m_calls.add("close " + index);
            }
        });
        for (String text : new String[] { "One", "Two", "Three" })
            line.createButton().setText(text);
        return line;
    }

    @Test
    public void clickSelectsTabAndReportsIt() throws Exception
    {
        FX.run(() ->
        {
            CC_TabbedLine line = createLine();
            CC_TabbedLine.TabButton second = line.getTabButtons().get(1);
            FX.click(second);
            // The click has made the second button the selected one by the time it returns.
            assertSame(second, line.getSelectedButton());
            // the selected tab again: only reported when reselectable
            FX.click(second);
            line.setReselectable(true);
            // The second "action 1" comes from this click; the click before setReselectable added
            // nothing.
            FX.click(second);
        });
        assertEquals(List.of("action 1", "action 1"), m_calls);
    }

    @Test
    public void clickOnCloseIconReportsCloseWithoutSelecting() throws Exception
    {
        FX.run(() ->
        {
            CC_TabbedLine line = createLine();
            CC_TabbedLine.TabButton third = line.getTabButtons().get(2);
            // The close icon must be turned on before lookup can find a node with the style class
            // cc_tabbedline_close.
            third.setWithCloseIcon(true);
            FX.click(third.lookup(".cc_tabbedline_close"));
            assertNull(line.getSelectedButton());
            // All three tabs remain; the line itself removes nothing on a close click.
            assertEquals(3, line.getTabButtons().size());
        });
        assertEquals(List.of("close 2"), m_calls);
    }
}
