/*
 * Placeholder element that joins the page tree but creates and returns no control.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class DUMMYElement extends PageElement {

    @Override
    public void createComponent() {
        // DO NOTHING:
        // componentless element
    }

    @Override
    public CC_Control getComponent() {
        // Returning null lets containers such as DRAWAREAElement skip it when placing controls.
        return null;
    }

}
