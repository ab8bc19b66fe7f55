/*
 * Represents one row inside a COLSYNCHEDPANE. createComponent checks the parent type, takes the
 * parent's pane and creates the row control. Child controls are added to, removed from and
 * reordered within the row; children whose getComponent is null are skipped. destroyElement
 * removes the row control from the pane before dropping both references.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_ColSynchedPane;
import org.daltenia.fxclient.cccontrols.layout.CC_ColSynchedRow;
import org.daltenia.fxclient.elements.PageElement;

/**
 * "COLSYNCHEDROW" page element
 * 
 */
public class COLSYNCHEDROWElement extends PageElement {

    CC_ColSynchedPane m_pane;
    CC_ColSynchedRow m_row;

    @Override
    public void createComponent() {
        // A row placed under any other parent throws an Error that names both classes.
        if (!(getParent() instanceof COLSYNCHEDPANEElement)) {
            throw new Error ("Wrong positioning of components: " + getClass().getName() + " below " + getParent ().getClass().getName());
        } else {
            m_pane = ((COLSYNCHEDPANEElement)getParent()).getColSynchedPaneComponent();
            m_row = new CC_ColSynchedRow(getPage());
        }
    }

    @Override
    public CC_Control getComponent() {
        return m_row;
    }
    
    public CC_ColSynchedRow getColSynchedRow () {
        return m_row;
    }
    
    @Override
    public void destroyElement() {
        super.destroyElement();
        m_pane.removeCCControl (m_row);
        m_pane = null;
        m_row = null;
    }
    
    @Override
    public void registerChild(PageElement child) {
        // Children without a control, such as the non-visual elements, add nothing to the row.
        if (child.getComponent() != null) {
            m_row.addCCControl (child.getComponent());
        }
    }    
    
    @Override
    public void removeChild (PageElement child) {
        super.removeChild(child);
        if (child.getComponent() != null) {
            m_row.removeCCControl(child.getComponent());
        }
    }
    
    @Override
    public void moveChildElement (PageElement child, int toIndex) {
        super.moveChildElement(child, toIndex);
        CC_Control childView = child.getComponent();
        if (childView == null) {
            return;
        }
        // A move applies only when the index differs. For example, moving from index 2 to 0
        // removes the control and reinserts it at 0, while a control already at toIndex is left
        // alone.
        int currentIndex = m_row.indexOfCCControl(childView );
        if (currentIndex == toIndex) {
            return;
        }
        m_row.removeCCControl(childView);
        m_row.addCCControl(toIndex, childView);
    }


}
