package org.daltenia.fxclient.elements;

import java.util.List;
import java.util.Map;
import java.util.Stack;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;

public class PageElementColumn extends PageElement {

    protected Runnable createHotkeyCallBack() { return null; }
    public String getFlushtimer() { return null; }
    public String getTouchlayout() { return null; }
    public String getTouchsupport() { return null; }
    public String getValign() { return null; }
    public void notifyProcessResponse() {}
    public void reactOnAction(CC_Button p0) {}
    public void registerComponent() {}
    public void setFlushtimer(String p0) {}
    public void setTouchlayout(String p0) {}
    public void setTouchsupport(String p0) {}
    public void setValign(String p0) {}
    public void updateComponentAfterChildUpdate() {}
    public void updateDatabagAttributes(Map<String, String> p0) {}
    public PageElementColumn() {
    }
    public List<PageElement> findChildElementsOfClass(Class p0) { return null; }
    public PageElement findFirstPageElementInControlStack(Stack p0) { return null; }
    public String getAlign() { return null; }
    public String getFxstyleseq() { return null; }
    public String getHeight() { return null; }
    public String getReference() { return null; }
    public void notifyChangeOfControlSize(PageElementColumn p0) {}
    public void registerDirtyInformation(String p0, String p1, boolean p2, boolean p3, Object p4, boolean p5) {}
    public void setHeight(String p0) {}
    public void setRowalignmenty(String p0) {}
    public void setWidth(String p0) {}
    public List<String> m_databagRefnames;
}
