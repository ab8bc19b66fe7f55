package org.daltenia.fxclient.elements.impl;

import javafx.scene.control.MenuItem;
import org.daltenia.fxclient.elements.PageElement;

public class POPUPMENUElement extends PageElement {

    public void registerMenuItem(MenuItem p0) {}
    public void sendCommand(String p0, PageElement p1) {}
    public void sendCommand(String p0) {}
    public void unregisterMenuItem(MenuItem p0) {}
}
