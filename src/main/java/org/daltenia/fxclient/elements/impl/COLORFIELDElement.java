/*
 * Keeps FORMATTEDFIELDElement's field handling but supplies a CC_ColorChooser as the field
 * control.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Map;

import org.daltenia.fxclient.cccontrols.impl.CC_ColorChooser;

/**
 * Page element for color fields. Based on FORMATTEDFIELDElement 
 */
public class COLORFIELDElement extends FORMATTEDFIELDElement {

    @Override
    protected void createFieldComponent (Map<String, String> attributes) {
        CC_ColorChooser colorChooser = new CC_ColorChooser (getPage(), getPage().getStyle(), getPage().getFullRootUrlNS());
        colorChooser.setListener(new CC_ColorChooser.IListener() {
            @Override
            public void reactOnValueUpdate () {
                // Each value update from the chooser is passed to the inherited change processing
                // as a user change.
                processChangeByUser(false);
            }
        });
        m_field = colorChooser;
    }
    
    
    
}
