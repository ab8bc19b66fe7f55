package org.daltenia.fxclient.elements;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICC_ControlOwner;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;

public class PageElementContainer extends PageElementColumn implements ICC_ControlOwner {

    protected CC_Control getComponentForBgpaintMgmt() { return null; }
    protected CC_Control getComponentForBorderMgmt() { return null; }
    protected CC_Control getComponentForStyleMgmt() { return null; }
    public CC_FlexTable getContainer() { return null; }
    public String getCutwidth() { return null; }
    public String getPadding() { return null; }
    public void setCutwidth(String p0) {}
    public void setPadding(String p0) {}
    public void openPopupMenu(String p0, CC_Control p1, org.daltenia.fxclient.cccontrols.CC_Event p2) {}
    public void openBasicPopupMenu(org.daltenia.fxclient.cccontrols.CC_Event p0) {}
    public void loadPopupMenu(String p0) {}
    public void reactOnDrop(boolean p0, org.daltenia.fxclient.cccontrols.impl.DragDropUtil.MatchInfo p1, double p2, double p3) {}
    public PageElementContainer() {
    }
    public void dumpToXml(StringBuffer p0) {}
    public String getBgpaint() { return null; }
    public void setBgpaint(String p0) {}
    public void setBorder(String p0) {}
}
