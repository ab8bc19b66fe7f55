/*
 * Supplies the message text for an ActiveX element, which is built on the not-available element
 * type.
 */
package org.daltenia.fxclient.elements.impl;

public class ACTIVEXElement extends NotAvailableElement{

    public String getMessageText() {
        return "ActiveX component not supported in JavaFX client.";
    } 
    
}
