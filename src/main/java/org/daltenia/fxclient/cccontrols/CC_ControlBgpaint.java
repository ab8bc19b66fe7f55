package org.daltenia.fxclient.cccontrols;


public class CC_ControlBgpaint {

    public void updateBgpaint(String p0) {}
    public void addPostBgpaintCommand(String p0, String p1) {}
    public void removePostBgpaintCommand(String p0) {}
    public void removePreBgpaintCommand(String p0) {}
    public void addPreBgpaintCommand(String p0, String p1) {}
}
