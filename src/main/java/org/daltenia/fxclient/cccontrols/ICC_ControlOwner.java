package org.daltenia.fxclient.cccontrols;

import org.daltenia.fxclient.cccontrols.impl.DragDropUtil;

/**
 * Owner of CC controls: opens popup menus and reacts on drops on behalf of the
 * controls it owns.
 */
public interface ICC_ControlOwner 
{
    /**
     * parent is the control the menu is opened for, and ccevent carries the triggering event.
     */
    void openPopupMenu(String popupMenuName, CC_Control parent, CC_Event ccevent);
    
    void openBasicPopupMenu(CC_Event ccevent);
    
    void loadPopupMenu(String popupMenuName);
    
    /**
     * x and y give the position of the drop.
     */
    public void reactOnDrop(boolean copyMode, DragDropUtil.MatchInfo matchInfo, double x, double y);
}
