package org.daltenia.fxclient.elements;

import java.util.List;
import javafx.stage.Window;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.impl.OUTLOOKBARCONTENTElement;
import org.daltenia.fxclient.page.Page;

public class PageElement {

    public void applyComponentData() {}
    public boolean checkIfServerCallCausesClosingOfPopups() { return false; }
    public void createComponent() {}
    public void destroyElement() {}
    public CC_Control getComponent() { return null; }
    public String getFont() { return null; }
    public String getForeground() { return null; }
    public PageElement getParent() { return null; }
    public String getScale() { return null; }
    public String getTooltip() { return null; }
    public void moveChildElement(PageElement p0, int p1) {}
    public boolean notifyCallServer() { return false; }
    public void notifyPageUpdate() {}
    public void registerChild(PageElement p0) {}
    public void removeChild(PageElement p0) {}
    public void setBackground(String p0) {}
    public void setFont(String p0) {}
    public void setForeground(String p0) {}
    public void setScale(String p0) {}
    public void setTooltip(String p0) {}
    public void unnotifyCallServer() {}
    public void updateComponentAfterCreation() {}
    public boolean checkIfPageElementIsOnTop(PageElement p0) { return false; }
    public void destroy() {}
    public PageElement findPageElementById(String p0) { return null; }
    public int findPageElementSharedHierarchyLevel(PageElement p0) { return 0; }
    public PageElement findPageElementWithComponent() { return null; }
    public List<PageElement> findParentPageElements() { return null; }
    public Window findWindow() { return null; }
    public PageElement findWindowPageElement() { return null; }
    public String getBackground() { return null; }
    public List<PageElement> getChildren() { return null; }
    public boolean getEnabledBoolean() { return false; }
    public boolean getFlushAsBoolen() { return false; }
    public boolean getHotkeyisolationBoolean() { return false; }
    public String getId() { return null; }
    public String getInvokeevent() { return null; }
    public Page getPage() { return null; }
    public boolean isDestroyed() { return false; }
    public void registerDirtyInformation(String p0, String p1) {}
    public void setParentWithoutViceVersaChildRegistration(OUTLOOKBARCONTENTElement p0, Page p1) {}
    public boolean m_changeEnabled;
    public boolean m_enabled;
    public String m_hotkey;
    public PageElement m_this;
}
