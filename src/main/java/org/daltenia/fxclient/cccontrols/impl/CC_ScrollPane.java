package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.property.DoubleProperty;
import javafx.scene.control.ScrollPane;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_ScrollPane extends CC_Control {

    public CC_ScrollPane(IImageLoader p0) {
        super(p0);
    }
    public boolean checkIfContainedComponentIsVisible(CC_Pane p0) { return false; }
    public void ensureThatContainedComponentIsShown(CC_Control p0) {}
    public int getBodyShiftX() { return 0; }
    public int getBodyShiftY() { return 0; }
    public double getScrollPositionX() { return 0; }
    public double getScrollPositionY() { return 0; }
    public DoubleProperty hvalueProperty() { return null; }
    public void scrollToContainedComponent(CC_Pane p0, boolean p1) {}
    public void scrollToPosition(int p0, int p1, boolean p2) {}
    public void setFixScrollbarSizing(boolean p0) {}
    public void setHbarPolicy(ScrollPane.ScrollBarPolicy p0) {}
    public void setRealContent(CC_Control p0) {}
    public void setVbarPolicy(ScrollPane.ScrollBarPolicy p0) {}
    public void updateBodyShiftX(int p0) {}
    public void updateBodyShiftY(int p0) {}
    public DoubleProperty vvalueProperty() { return null; }
}
