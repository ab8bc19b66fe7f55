/*
 * Each test builds a page through open, whose label joins four server values with |: the value of
 * t, the action of t, a second action of t and the action of t2. Clicks go to tab buttons reached
 * through the element classes' fields or by style class, inside StandInPages.roundTrip, and the
 * label is read after each call; an empty part of the expected text is a value not sent.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.daltenia.fxclient.cccontrols.impl.CC_TabbedLine;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Tabbed pane, tabbed line container and outlook bar of a stand-in page: what a click on a tab,
 * its close icon or an item sends.
 */
public class TabsTest
{
    static Page open(String name, String content) throws Exception
    {
        StandInPages.write(name, "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">" + content
                + "</row><row id=\"r2\"><simplelabel id=\"l1\" text=\"#{t}|#{t.action}|#{t.action2}|#{t2.action}\"/></row></pane></row></page>");
        return StandInPages.open(name);
    }

    @Test
    public void tabbedPaneSendsIndexAndClose() throws Exception
    {
        Page page = open("tabbedpane", "<tabbedpane id=\"t\" value=\"#{t}\" width=\"300\" height=\"80\">"
                + "<tabbedpanetab id=\"t1\" text=\"First\"/><tabbedpanetab id=\"t2\" text=\"Second\" withcloseicon=\"true\"/></tabbedpane>");
        // The second tab's button comes from the element's m_tab; the first click selects it
        // without awaiting a call, and only the close click is awaited.
        CC_TabbedLine.TabButton second = FX.call(() -> ((TABBEDPANETABElement) page.getPageRoot().findPageElementById("t2")).m_tab.getTabButton());
        FX.run(() -> FX.click(second));
        StandInPages.roundTrip(page, () -> FX.click(second.lookup(".cc_tabbedline_close")));
        // 1 is the second tab's index as the value of t, and tabclose arrives as the action of t2,
        // the closed tab's own id.
        assertEquals("1|||tabclose", StandInPages.label(page));
    }

    @Test
    public void tabbedLineContainerSendsSelectionAndClose() throws Exception
    {
        // Each list is comma-separated with one entry per tab; the literal null in tabtooltips
        // gives the second tab no tooltip.
        Page page = open("tabbedline", "<tabbedlinecontainer id=\"t\" tabtexts=\"One,Two,Three\" tabselectionids=\"one,two,three\" "
                + "tabwithcloseicons=\"false,false,true\" tabtooltips=\"Tip one,null,Tip three\" value=\"#{t}\" width=\"300\"/>");
        CC_TabbedLine line = FX.call(() -> ((TABBEDLINECONTAINERElement) page.getPageRoot().findPageElementById("t")).m_tabbedLineContainer.getTabbedLine());
        // a tab without tooltip keeps its place in the list
        assertEquals(Arrays.asList("Tip one", null, "Tip three"), FX.call(() -> line.getTabButtons().stream().map(b -> b.getTooltip()).toList()));
        StandInPages.roundTrip(page, () -> FX.click(line.getTabButtons().get(1)));
        // The selection id two becomes the value of t and select its action.
        assertEquals("two|select||", StandInPages.label(page));
        StandInPages.roundTrip(page, () -> FX.click(line.getTabButtons().get(2).lookup(".cc_tabbedline_close")));
        // Closing the third tab arrives as t's second action with the tab index 2 in parentheses;
        // the values of the earlier call remain.
        assertEquals("two|select|tabclose(2)|", StandInPages.label(page));
        // After the close, the selection stays on the second button, index 1.
        assertEquals(1, FX.call(() -> line.getTabButtons().indexOf(line.getSelectedButton())));
    }

    @Test
    public void outlookBarSendsItemIndex() throws Exception
    {
        Page page = open("outlookbar", "<outlookbar id=\"t\" value=\"#{t}\" width=\"200\" height=\"160\">"
                + "<outlookbaritem id=\"t1\" text=\"Mail\"/><outlookbaritem id=\"t2\" text=\"Calendar\"/>"
                + "<outlookbarcontent id=\"tc\"><row id=\"tcr\"><simplelabel id=\"l2\" text=\"content\"/></row></outlookbarcontent></outlookbar>");
        // Firing the second item's button sends index 1 as the value of t and invoke as the action
        // of t2.
        StandInPages.roundTrip(page, () -> ((OUTLOOKBARITEMElement) page.getPageRoot().findPageElementById("t2")).getButton().getNode().fire());
        assertEquals("1|||invoke", StandInPages.label(page));
        // the content moves below the chosen item, although the animation's snapshot took the layout pass
        StandInPages.waitFor(() -> LayoutContainersTest.bounds(page, "tc").getMinY() > LayoutContainersTest.bounds(page, "t2").getMinY());
    }
}
