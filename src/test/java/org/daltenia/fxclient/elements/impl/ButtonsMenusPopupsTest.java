/*
 * Tests button menus, the menu bar and popups on a page written through StandInPages. Items send
 * select as their action. A menu with menuloadroundtrip first asks the server with menuload(). A
 * right click opens a popup menu whose command becomes the element's action. BUTTONPOPUP closes
 * with the next round trip. MODALPOPUP and MODELESSPOPUP live as long as the page holds them. The
 * helpers look up elements by id and fire buttons; actions show in a label bound to the elements.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Modality;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Button menus, the menu bar and popups of a stand-in page.
 */
public class ButtonsMenusPopupsTest
{
    /**
     * Finds an element in the current page tree by id; it must be called on the FX thread like all
     * tree access.
     */
    static PageElement pe(Page page, String id)
    {
        return page.getPageRoot().findPageElementById(id);
    }

    static void press(Page page, String id)
    {
        ((CC_Button) pe(page, id).getComponent()).getNode().fire();
    }

    /**
     * A button menu with menuloadroundtrip asks the server with menuload() and opens after the
     * answer; items of it and of the menu bar send select.
     */
    @Test
    public void menusLoadAndSelect() throws Exception
    {
        // The label joins bm's, mi1's and mi2's actions with '|', so one string shows which of
        // them reached the server.
        StandInPages.write("menus", "<page id=\"p\"><row id=\"r0\"><menubar id=\"mb\"><menu id=\"m1\" text=\"File\">"
                + "<menuitem id=\"mi1\" text=\"Open\"/></menu></menubar></row>"
                + "<row id=\"r1\"><pane id=\"main\"><row id=\"r2\"><buttonmenu id=\"bm\" text=\"Menu\" menuloadroundtrip=\"true\">"
                + "<menuitem id=\"mi2\" text=\"Item\"/></buttonmenu></row>"
                + "<row id=\"r3\"><simplelabel id=\"l1\" text=\"#{bm.action}|#{mi1.action}|#{mi2.action}\"/></row></pane></row></page>");
        Page page = StandInPages.open("menus");
        BUTTONMENUElement menu = FX.call(() -> (BUTTONMENUElement) pe(page, "bm"));
        StandInPages.roundTrip(page, () -> press(page, "bm"));
        // The menu opens only after the answer, so pending FX work is run before its state is
        // checked.
        FX.flush();
        assertTrue(FX.call(() -> menu.m_popupMenu.isShowing()));
        // Pressing the button only loaded the menu; neither item has an action yet.
        assertEquals("menuload()||", StandInPages.label(page));
        StandInPages.roundTrip(page, () ->
        {
            menu.m_popupMenu.getItems().get(0).fire();
            // The popup is hidden by hand after the item fires, so it does not stay open into the
            // next step.
            menu.m_popupMenu.hide();
        });
        StandInPages.roundTrip(page, () -> ((MENUBARElement) pe(page, "mb")).m_menuBar.getNode().getMenus().get(0).getItems().get(0).fire());
        assertEquals("menuload()|select|select", StandInPages.label(page));
    }

    /**
     * A right click inside an element that names a POPUPMENU opens the menu; its item sends the
     * command as the element's action.
     */
    @Test
    public void popupMenuOpensOnRightClick() throws Exception
    {
        StandInPages.write("popupmenu", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\" popupmenu=\"pm\"><row id=\"r1\">"
                + "<simplelabel id=\"l1\" text=\"#{main.action}\"/></row></pane></row>"
                + "<popupmenu id=\"pm\"><menuitem id=\"mi1\" text=\"Copy\" command=\"copy\"/></popupmenu></page>");
        Page page = StandInPages.open("popupmenu");
        POPUPMENUElement menu = FX.call(() -> (POPUPMENUElement) pe(page, "pm"));
        // The MouseEvent has secondary button down and popupTrigger false, fired on the release of
        // the label's inner node. It opens the menu named by the pane that holds the label.
        FX.run(() -> ((CC_ControlHoldingInnerControl<?>) pe(page, "l1").getComponent()).getNode().fireEvent(new MouseEvent(MouseEvent.MOUSE_RELEASED, 0, 0, 0, 0, MouseButton.SECONDARY, 1,
                false, false, false, false, false, false, true, false, false, true, null)));
        assertTrue(FX.call(() -> menu.m_menu.isShowing()));
        StandInPages.roundTrip(page, () ->
        {
            menu.m_menu.getItems().get(0).fire();
            menu.m_menu.hide();
        });
        // labelWhenSet waits until the label has text, since the popup's action arrives with the
        // answer.
        assertEquals("popupmenu(copy)", StandInPages.labelWhenSet(page));
    }

    /**
     * BUTTONPOPUP shows its content in a popup that closes with the next round trip.
     */
    @Test
    public void buttonPopupShowsContentUntilRoundTrip() throws Exception
    {
        StandInPages.write("buttonpopup", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">"
                + "<buttonpopup id=\"bp\" text=\"Popup\"><pane id=\"bpp\"><row id=\"bppr\"><button id=\"b1\" text=\"Send\"/></row></pane></buttonpopup>"
                + "<simplelabel id=\"l1\" text=\"#{b1.action}\"/></row></pane></row></page>");
        Page page = StandInPages.open("buttonpopup");
        BUTTONPOPUPElement popup = FX.call(() -> (BUTTONPOPUPElement) pe(page, "bp"));
        // Pressing bp opens its popup without a round trip.
        FX.run(() -> press(page, "bp"));
        // The content pane is moved into the popup window's scene while it shows.
        assertTrue(FX.call(() -> popup.m_popupWindow.isShowing() && pe(page, "bpp").getComponent().getScene().getWindow() == popup.m_popupWindow));
        StandInPages.roundTrip(page, () -> press(page, "b1"));
        assertTrue(StandInPages.label(page).startsWith("invoke("));
        // After the round trip, the popup window field is cleared.
        assertEquals(null, FX.call(() -> popup.m_popupWindow));
    }

    static String popupPage(String popups)
    {
        // The popup elements are put after the top row, directly under page, so a page without
        // them can be written by passing "".
        return "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\"><button id=\"b1\" text=\"Send\"/></row></pane></row>" + popups + "</page>";
    }

    /**
     * MODALPOPUP and MODELESSPOPUP show their content while they are part of the page.
     */
    @Test
    public void popupsShowWhileInPage() throws Exception
    {
        StandInPages.write("popups", popupPage("<modalpopup id=\"mp\"><pane id=\"mpp\"><row id=\"mppr\"><simplelabel id=\"l1\" text=\"modal\"/></row></pane></modalpopup>"
                + "<modelesspopup id=\"mlp\"><pane id=\"mlpp\"><row id=\"mlppr\"><simplelabel id=\"l2\" text=\"modeless\"/></row></pane></modelesspopup>"));
        Page page = StandInPages.open("popups");
        // Each popup's window is reached through the scene of a label inside it.
        javafx.stage.Stage modal = FX.call(() -> (javafx.stage.Stage) pe(page, "l1").getComponent().getScene().getWindow());
        javafx.stage.Stage modeless = FX.call(() -> (javafx.stage.Stage) pe(page, "l2").getComponent().getScene().getWindow());
        assertTrue(FX.call(() -> modal.isShowing() && modeless.isShowing()));
        assertEquals(Modality.APPLICATION_MODAL, modal.getModality());
        assertEquals(Modality.NONE, modeless.getModality());
        // The next answer no longer holds the popups, so both windows must close after the round
        // trip.
        StandInPages.write("popups", popupPage(""));
        StandInPages.roundTrip(page, () -> press(page, "b1"));
        assertFalse(FX.call(() -> modal.isShowing() || modeless.isShowing()));
    }
}
