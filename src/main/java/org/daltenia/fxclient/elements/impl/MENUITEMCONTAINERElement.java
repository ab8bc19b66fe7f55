/*
 * Lets page content appear inside a menu. A CC_FlexTable is placed in a custom Pane, and that Pane
 * becomes the content of a JavaFX CustomMenuItem. The item registers with a parent MENUElement at
 * creation and unregisters on destroy; under other parents it is only created. Child elements are
 * laid out in the flex table returned by getContainer.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Pane;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementContainer;

public class MENUITEMCONTAINERElement extends PageElementContainer
{
    CustomMenuItem       m_menuItem;
    MenuPane             m_pane;
    CC_FlexTable         m_content;

    /**
     * Sizes the menu item to the flex table. Minimum and preferred sizes are the table's minimum
     * size plus the pane insets, and layout gives the table the whole inner area.
     */
    class MenuPane extends Pane
    {
        protected void layoutChildren()
        {
            // Insets are subtracted and the result truncated to int, e.g. a width of 120.7 with
            // insets of 5 on the left and right gives 110.
            int width = (int) (getWidth() - getInsets().getLeft() - getInsets().getRight());
            int height = (int) (getHeight() - getInsets().getTop() - getInsets().getBottom());
            m_content.setBounds(0, 0, width, height);
        }

        protected double computeMinHeight(double width)
        {
            return m_content.getMinimumSize().height + getInsets().getTop() + getInsets().getBottom();
        }

        protected double computeMinWidth(double height)
        {

            return m_content.getMinimumSize().width + getInsets().getLeft() + getInsets().getRight();
        }

        protected double computePrefHeight(double width)
        {
            return computeMinHeight(width);
        }

        protected double computePrefWidth(double height)
        {
            return computeMinWidth(height);
        }

    }

    public MenuItem getMenuItem()
    {
        return m_menuItem;
    }

    public void createComponent()
    {
        m_menuItem = new CustomMenuItem();
        m_pane = new MenuPane();
        m_content = new CC_FlexTable(getPage());
        m_pane.getChildren().add(m_content);
        m_menuItem.setContent(m_pane);
        if (getParent() instanceof MENUElement)
        {
            ((MENUElement) getParent()).registerMenuItem(m_menuItem);
        }
    }

    public void destroyElement()
    {
        // The item leaves the parent menu before the children and the flex table are destroyed.
        if (getParent() instanceof MENUElement)
        {
            ((MENUElement) getParent()).unregisterMenuItem(m_menuItem);
        }
        super.destroyElement();
        // Errors while destroying the table are swallowed, so the references below are always
        // cleared.
        try
        {
            m_content.destroy();
        }
        catch (Throwable t)
        {     
        }
        m_menuItem = null;
        m_pane = null;
        m_content = null;
    }

    /**
     * The flex table serves both as the component and as the container for children.
     */
    public CC_Control getComponent()
    {
        return m_content;
    }

    public CC_FlexTable getContainer()
    {
        return m_content;
    }

    /**
     * Climbs parent links until it reaches a menu bar, popup menu or button menu ancestor and
     * returns it.
     */
    private PageElement findContainingElement()
    {
        PageElement currentElement = this;
        while (true)
        {
            PageElement parentElement = currentElement.getParent();
            if (parentElement == this)
            {
                // should not happen - valid menu structures should include this
                //  menuitemcontainer inside a menubar or popupmenu
                throw new Error("MENUITEM not contained in either MENUBAR or POPUPMENU!");
            }
            if (parentElement instanceof MENUBARElement)
            {
                return parentElement;
            }
            if (parentElement instanceof POPUPMENUElement)
            {
                return parentElement;
            }
            if (parentElement instanceof BUTTONMENUElement)
            {
                return parentElement;
            }
            if (parentElement instanceof MENUBARElement)
            {
                return parentElement;
            }
            currentElement = parentElement;
        }
    }

}
