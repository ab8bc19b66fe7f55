/*
 * Wraps a button that opens a context menu built from the Menu and MenuItem entries passed to
 * registerMenu and registerMenuItem. The mode string decides what a click does: open the menu, or,
 * in "buttonandmenu" mode, fire the normal button action unless the click lands near the right
 * edge. applyComponentData switches the button's fill override and style sequence to match the
 * mode. If menuloadroundtrip is on, opening first queues a "menuload()" server call and sets a
 * flag. The next notifyPageUpdate sees that flag and opens the menu on the FX thread.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.geometry.Point2D;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseEvent;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;

public class BUTTONMENUElement extends BUTTONElement {

    // "menu": open menu directly on mouse click on button
    // "buttonandmenu": open menu on arrow click
    // "menuwithicon": menu but with arrow icon on the right
    private static final String MODE_MENU = "menu";
    private static final String MODE_BUTTONANDMENU = "buttonandmenu";
    private static final String MODE_MENUWITHICON = "menuwithicon";
    /**
     * A value matching none of the three constants gets the plain style in applyComponentData, and
     * triggerServer then does nothing.
     */
    String m_buttonmenumode = MODE_MENU;
    /**
     * Raised by setButtonmenumode and cleared by the first applyComponentData, so the style swap
     * runs once per change.
     */
    boolean m_changeButtonmenumode;

    /**
     * When true, openMenu sends a server round trip instead of showing the menu at once.
     */
    boolean m_menuloadroundtrip = false;

    ContextMenu m_popupMenu;

    /**
     * Set by openMenuViaRoundtrip and cleared by every notifyPageUpdate, so only the first page
     * update after the request opens the menu.
     */
    boolean m_openMenuViaNextRoundtrip = false;

    // withseparator
    boolean m_withseparator = true;
    boolean m_changeWithseparator = false;

    public BUTTONMENUElement() {
    }

    public void setWithseparator(String value) {
        // Any value that cannot be decoded falls back to false.
        m_withseparator = ValueManager.decodeBoolean(value, false);
        m_changeWithseparator = true;
    }

    public String getWithseparator() {
        return m_withseparator + "";
    }

    public void setButtonmenumode(String value) {
        m_buttonmenumode = value;
        m_changeButtonmenumode = true;
    }

    public String getButtonmenumode() {
        return m_buttonmenumode;
    }

    public void setMenuloadroundtrip(String value) {
        m_menuloadroundtrip = ValueManager.decodeBoolean(value, false);
    }

    public String getMenuloadroundtrip() {
        return m_menuloadroundtrip + "";
    }

    @Override
    public void createComponent() {
        super.createComponent();
        // cursor down key
        m_button.addAdditionalHotKey(new ValueManager.HotKeyInfo(40));

        // Starts empty; the register methods fill it from child menu elements.
        m_popupMenu = new ContextMenu();
        // Without this registration notifyPageUpdate is never called, and a menu waiting on a
        // round trip would never open.
        getPage().addNotifiedByPageUpdateElements(this);
    }

    @Override
    public void destroyElement() {
        super.destroyElement();

        // After this the field is null, so registering items or opening the menu must not happen
        // on a destroyed element.
        m_popupMenu.getItems().clear();
        m_popupMenu = null;
    }

    @Override
    public void applyComponentData() {
        super.applyComponentData();
        if (m_changeButtonmenumode) {
            m_changeButtonmenumode = false;
            // Both modes that show an arrow share the WITHMENUICON override and the
            // "_buttonandmenu" style suffix; every other mode gets the plain override and the
            // unchanged style sequence.
            if (!MODE_BUTTONANDMENU.equals(m_buttonmenumode) && !MODE_MENUWITHICON.equals(m_buttonmenumode)) {
                m_button.setContentareafilledoverride(CC_Button.CONTENTAREAFILLEDOVERRIDE,
                        CC_Button.CONTENTAREAFILLEDOVERRIDE_NODE);
                // The override only takes effect once the content-area fill is reapplied, so this
                // call must follow the setter.
                m_button.reapplyContentAreaFilled();
                m_button.applyStyleSequence(getFxstyleseq());
            } else {
                m_button.setContentareafilledoverride(CC_Button.CONTENTAREAFILLEDOVERRIDE_WITHMENUICON,
                        CC_Button.CONTENTAREAFILLEDOVERRIDE_WITHMENUICON_NODE);
                m_button.reapplyContentAreaFilled();
                m_button.applyStyleSequence(CCFxUtil.appendToStyleSequence(getFxstyleseq(), "_buttonandmenu"));
            }
        }
    }

    public void registerMenu(Menu menu) {
        m_popupMenu.getItems().add(menu);
    }

    public void unregisterMenu(Menu menu) {
        m_popupMenu.getItems().remove(menu);
        // Once the last entry is removed, the popup is replaced with a new empty ContextMenu
        // rather than being kept.
        if (m_popupMenu.getItems().size() == 0) {
            m_popupMenu = new ContextMenu();
        }
    }

    public void registerMenuItem(MenuItem menu) {
        m_popupMenu.getItems().add(menu);
    }

    public void unregisterMenuItem(MenuItem menu) {
        m_popupMenu.getItems().remove(menu);
        if (m_popupMenu.getItems().size() == 0) {
            m_popupMenu = new ContextMenu();
        }
    }

    @Override
    protected void triggerServer(CC_Event event) {
        // A disabled button neither opens the menu nor fires its action.
        if (!getEnabledBoolean()) {
            return;
        }
        if (MODE_MENU.equals(m_buttonmenumode) || MODE_MENUWITHICON.equals(m_buttonmenumode)) {
            openMenu();
        }
        if (MODE_BUTTONANDMENU.equals(m_buttonmenumode)) {
            // Only mouse clicks are split by position; key presses such as the cursor-down hotkey
            // always open the menu.
            if (event.getOriginalEvent() instanceof MouseEvent) {
                MouseEvent me = event.getMouseEvent();
                double clickX = me.getScreenX();
                Point2D p = CCFxUtil.getScreenPosition(m_button);
                // For a button at screen x 100 that is 80 wide, the boundary is 165: a click at
                // 150 fires the button action, and a click at 170 opens the menu.
                double buttonX = p.getX() + m_button.getWidth() - 15; // ok, this
                                                                      // is a rough
                                                                      // estimate...
                if (buttonX > clickX) {
                    super.triggerServer(event);
                    return;
                }
            }
            openMenu();
        }
    }

    @Override
    public void notifyPageUpdate() {
        super.notifyPageUpdate();
        if (m_openMenuViaNextRoundtrip) {
            // Opening is deferred with invokeLater so that the current update pass finishes before
            // the menu appears.
            CCFxUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    openMenuExecute();
                }
            });
        }
        m_openMenuViaNextRoundtrip = false;
    }

    private void openMenu() {
        if (!m_menuloadroundtrip) {
            openMenuExecute();
        } else {
            // we need to execute a roundtrip to load the menu structures
            openMenuViaRoundtrip();
        }
    }

    protected void openMenuViaRoundtrip() {
        m_openMenuViaNextRoundtrip = true;
        // The call has no completion callback; opening relies on the page update that follows it.
        getPage().callServerWhenPossible(this, getId() + ".action", "menuload()", null);
    }

    private void openMenuExecute() {
        m_popupMenu.setAutoHide(true);
        Point2D p = CCFxUtil.getScreenPosition(m_button);
        double menuX = p.getX();
        double menuY = p.getY() + m_button.getHeight();
        double menuWidth = m_popupMenu.getWidth();
        // The menu is shown directly below the component with no offset; right alignment is
        // corrected afterwards.
        m_popupMenu.show(getComponent(), Side.BOTTOM, 0, 0);
        m_popupMenu.setHideOnEscape(true);
        // Once the menu is laid out, it is shifted so that its right edge roughly matches the
        // component's right edge.
        if (ICCConstants.ALIGN.RIGHT.toString().equals(getAlign())) {
            CCFxUtil.invokeLater(new Runnable() {
                @Override
                public void run() {
                    String correctionStr = CCStyleExtensionManager.getInstance(getPage()).getStyleValue(
                            "contextMenuWidthCorrection", "24");
                    // The style value "contextMenuWidthCorrection" defaults to 24, and a value
                    // that cannot be decoded also falls back to 24.
                    int correction = ValueManager.decodeInt(correctionStr, 24);
                    // With a component 200 wide, a menu 120 wide and a correction of 24, the menu
                    // moves 104 pixels to the right.
                    double width = getComponent().getWidth() - m_popupMenu.getWidth() + correction;
                    m_popupMenu.setX(m_popupMenu.getX() + width);
                }
            });
        }
    }

}
