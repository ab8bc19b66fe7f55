/*
 * Sizeable pane element that switches its orientation to horizontal right after creating its
 * component.
 */
package org.daltenia.fxclient.elements.impl;

public class SIZEABLEPANEHORIZONTALElement extends SIZEABLEPANEElement
{

    @Override
    public void createComponent()
    {
        super.createComponent();
        setOrientation("horizontal");
    }

}
