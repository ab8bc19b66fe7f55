/*
 * Represents one menu backed by a CC_Menu, either at the top of a menu bar or nested as a submenu.
 * Text, image, font and colours are kept with change flags and pushed to the menu in
 * applyComponentData. After creation the menu attaches itself to its parent when that parent is a
 * menu bar, menu, button menu or popup menu. destroyElement detaches it from the same parent, then
 * destroys the children, then the CC_Menu. Children register their items into this menu, and
 * buildMenu rebuilds that list from the child elements in order.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Menu;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElement;

public class MENUElement extends PageElement
{
    CC_Menu m_menu;

    String  m_text;
    boolean m_changeText;

    String  m_image;
    boolean m_changeImage;

    private boolean m_changeForeground = false;
    private boolean m_changeBackground = false;
    private boolean m_changeFont       = false;

    public void setText(String value)
    {
        m_text = value;
        if (m_text != null)
        {
            // Underscores become hyphens, e.g. "Save_as" shows as "Save-as"; in JavaFX menu text
            // an underscore can mark a mnemonic.
            m_text = m_text.replace("_", "-");
        }
        m_changeText = true;
    }

    public String getText()
    {
        return m_text;
    }

    public void setImage(String value)
    {
        m_image = value;
        m_changeImage = true;
    }

    public String getImage()
    {
        return m_image;
    }

    /**
     * These overrides only raise a flag before delegating, so applyComponentData knows which style
     * to push to the menu.
     */
    public void setBackground(String value)
    {
        m_changeBackground = true;
        super.setBackground(value);
    }

    public void setForeground(String value)
    {
        m_changeForeground = true;
        super.setForeground(value);
    }

    public void setFont(String value)
    {
        m_changeFont = true;
        super.setFont(value);
    }

    public Menu getMenu()
    {
        return m_menu;
    }

    public void createComponent()
    {
        m_menu = new CC_Menu(getPage());
        // A nested menu gets CCFxUtil.updateMenuItem applied; a menu under any other parent does
        // not.
        if (getParent() instanceof MENUElement)
        {
            CCFxUtil.updateMenuItem(m_menu);
        }
    }

    /**
     * No CC_Control is exposed; parents reach the menu through getMenu.
     */
    public CC_Control getComponent()
    {
        return null;
    }

    /**
     * Menu-specific properties are pushed before the base class apply pass runs.
     */
    public void applyComponentData()
    {
        if (m_changeFont)
        {
            m_changeFont = false;
            m_menu.setCCFont(getFont());
        }
        if (m_changeBackground)
        {
            m_changeBackground = false;
            m_menu.setCCBackground(getBackground());
        }
        if (m_changeForeground)
        {
            m_changeForeground = false;
            m_menu.setCCForeground(getForeground());
        }

        if (m_changeText)
        {
            m_changeText = false;
            m_menu.setText(m_text);
        }
        if (m_changeImage)
        {
            // Each image change sets a new image view wrapper as the menu's graphic.
            m_changeImage = false;
            Image image = getPage().loadImageIcon(m_image);
            CCImageViewWrapper imageView = new CCImageViewWrapper();
            imageView.setImage(image);
            m_menu.setGraphic(imageView);
        }
        super.applyComponentData();
    }

    public void destroyElement()
    {
        // Each step has its own catch, so a failure while detaching or destroying children does
        // not stop the later steps.
        try
        {
            if (getParent() instanceof MENUBARElement)
            {

                ((MENUBARElement) getParent()).unregisterMenu(m_menu);
            }
            else if (getParent() instanceof MENUElement)
            {
                ((MENUElement) getParent()).unregisterMenuItem(m_menu);
            }
            else if (getParent() instanceof BUTTONMENUElement)
            {
                ((BUTTONMENUElement) getParent()).unregisterMenuItem(m_menu);
            }
            else if (getParent() instanceof POPUPMENUElement)
            {
                ((POPUPMENUElement) getParent()).unregisterMenuItem(m_menu);
            }
        }
        catch (Throwable e)
        {
        }

        // first destroy the element - removing children
        try
        {
            super.destroyElement();
        }
        catch (Throwable e)
        {
        }
        // only then destroy the component itself
        try
        {
            m_menu.destroy();
        }
        catch (Throwable e)
        {
        }
        m_menu = null;
    }

    public void registerMenuItem(MenuItem menuItem)
    {
        if (CLog.L.isLoggable(CLog.LL_DBG))
            CLog.L.log(CLog.LL_INF, "MENU: Registering menu/item");
        m_menu.getItems().add(menuItem);
    }

    public void unregisterMenuItem(MenuItem menuItem)
    {
        m_menu.getItems().remove(menuItem);
    }

    public void moveChildElement(PageElement child, int toIndex)
    {
        super.moveChildElement(child, toIndex);
    }

    public void buildMenu()
    {
        m_menu.getItems().clear();
        // Menus, items and separators among the children are added in child order; other child
        // types are ignored.
        for (PageElement pe : getChildren())
        {
            if (pe instanceof MENUElement)
            {
                registerMenuItem(((MENUElement) pe).getMenu());
            }
            if (pe instanceof MENUITEMElement)
            {
                // Items marked hotkey-only stay out of the visible menu.
                if (((MENUITEMElement) pe).getHotkeyonlyAsBoolean() == true)
                {
                    continue;
                }
                registerMenuItem(((MENUITEMElement) pe).getMenuItem());
            }
            if (pe instanceof MENUSEPARATORElement)
            {
                registerMenuItem(((MENUSEPARATORElement) pe).getMenuItem());
            }
        }
    }

    /**
     * Registration appends, so the menu's position in its parent follows the order of these calls
     * until the parent rebuilds its list.
     */
    public void updateComponentAfterCreation()
    {
        super.updateComponentAfterCreation();
        if (getParent() instanceof MENUBARElement)
        {

            ((MENUBARElement) getParent()).registerMenu(m_menu);
        }
        else if (getParent() instanceof MENUElement)
        {
            ((MENUElement) getParent()).registerMenuItem(m_menu);
        }
        else if (getParent() instanceof BUTTONMENUElement)
        {
            ((BUTTONMENUElement) getParent()).registerMenuItem(m_menu);
        }
        else if (getParent() instanceof POPUPMENUElement)
        {
            ((POPUPMENUElement) getParent()).registerMenuItem(m_menu);
        }
    }

    /**
     * Walks up through enclosing menus and returns true only if the first ancestor that is not a
     * menu is a popup menu; running out of parents gives false.
     */
    private boolean checkIfUsedInPopupMenu()
    {
        PageElement parentPE = getParent();
        while (true)
        {
            if (parentPE == null)
            {
                return false;
            }
            if (!(parentPE instanceof MENUElement))
            {
                if (parentPE instanceof POPUPMENUElement)
                {
                    return true;
                }
                return false;
            }
            parentPE = parentPE.getParent();
        }
    }

}
