/*
 * Hosts a CC_ColSynchedPane that accepts only COLSYNCHEDROW children and adds each row's control
 * to the pane as the row registers. The row and column distances are decoded as ints (0 if they
 * cannot be decoded), scaled with Scale.calculateScaledSize, and applied to the pane at once
 * inside the setter, which then reports a size change. Because the setters use m_pane directly,
 * they rely on createComponent having already run.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.Scale;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.layout.CC_ColSynchedPane;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * "COLSYNCHEDPANE" page element
 *
 */
public class COLSYNCHEDPANEElement extends PageElementColumn {

    COLSYNCHEDPANEElement m_this = this;
    CC_ColSynchedPane m_pane;
    
    String m_coldistance;
    
    public void setRowdistance (String rowdistance) {
        m_rowdistance = rowdistance;
        // Input that cannot be decoded, for example "abc", gives 0 before scaling.
        int ird = ValueManager.decodeInt (m_rowdistance, 0);  
        ird = Scale.calculateScaledSize(ird);
        m_pane.setRowdistance (ird);
        // Reports the changed spacing so that the layout around the pane is recalculated.
        notifyChangeOfControlSize(this);
    }
    
    public String getRowdistance () {
        return m_rowdistance;
    }
    
    String m_rowdistance;
    
    public void setColdistance (String coldistance) {
        m_coldistance = coldistance;
        int ird = ValueManager.decodeInt (m_coldistance, 0);  
        ird = Scale.calculateScaledSize(ird);
        m_pane.setColdistance (ird);
        notifyChangeOfControlSize(this);
    }
    
    public String getColdistance () {
        return m_coldistance;
    }
    
    @Override
    public CC_Control getComponent() {
        return m_pane;
    }

    /**
     * Typed accessor through which COLSYNCHEDROWElement.createComponent reaches this pane.
     */
    public CC_ColSynchedPane getColSynchedPaneComponent() {
        return m_pane;
    }
    
    @Override
    public void createComponent() {
        m_pane = new CC_ColSynchedPane(getPage());
    }

    @Override
    public void destroyElement() {
        super.destroyElement();
        m_pane = null;
        m_this = null;
    }
    
    @Override
    public void applyComponentData() {
        super.applyComponentData();
    }

    @Override
    public void registerChild(PageElement child) {
        // Any child of another type stops page building with an Error.
        if (child instanceof COLSYNCHEDROWElement) {
            m_pane.addCCControl(child.getComponent());
        } else {
            throw new Error ("Only COLSYNCHEDROW elements can be positioned below a COLSYNCHEDPANE element");
        }
    }

    
}
