/*
 * Holds a CC_MenuBar whose menu list is filled by child MENUElements that register themselves.
 * Registration only appends, so moving a child rebuilds the list. After the base class moves the
 * child, all menus are cleared and each MENUElement child's menu is added again in child order;
 * other child types are skipped.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.control.Menu;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_MenuBar;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

public class MENUBARElement extends PageElementColumn
{
    CC_MenuBar m_menuBar;

    public void createComponent()
    {
        m_menuBar = new CC_MenuBar(getPage());
    }

    public void destroyElement()
    {
        super.destroyElement();
        m_menuBar = null;
    }

    public CC_Control getComponent()
    {
        return m_menuBar;
    }
    
    public void moveChildElement(PageElement child, int toIndex)
    {
        super.moveChildElement(child, toIndex);
        m_menuBar.getNode().getMenus().clear();
        for (PageElement pe : getChildren())
        {
            if (pe instanceof MENUElement)
            {
                registerMenu(((MENUElement) pe).getMenu());
            }
        }
    }

    public void registerMenu(Menu menu)
    {
        m_menuBar.getNode().getMenus().add(menu);
    }

    public void unregisterMenu(Menu menu)
    {
        m_menuBar.getNode().getMenus().remove(menu);
    }
}
