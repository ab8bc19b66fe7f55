package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.impl.CC_PaintArea;
import org.daltenia.fxclient.elements.PageElement;

public class PAINTAREAElement extends PageElement {

    public CC_PaintArea.PaintAreaLineItem createPaintAreaLineItem() { return null; }
    public CC_PaintArea.PaintAreaPaneItem createPaintAreaPaneItem() { return null; }
    public void removePaintAreaLineItem(CC_PaintArea.PaintAreaLineItem p0) {}
    public void removePaintAreaPaneItem(CC_PaintArea.PaintAreaPaneItem p0) {}
}
