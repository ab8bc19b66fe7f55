package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.page.Page;

public class CC_FlexGridScrollContainer extends CC_Control {

    public CC_FlexGridScrollContainer(Page p0, CC_FlexGrid p1) {
        super(p0);
    }
    public int getActualSbVisibleAmount() { return 0; }
    public void passSbDataUpdated() {}
    public void resetWaitingForResponse() {}
    public void resetYShift() {}
    public void setCurrentSbmaximum(int p0) {}
    public void setCurrentSbvalue(int p0) {}
    public void setCurrentSbvisibleamount(int p0) {}
    public void setHorizontalscrollmode(String p0) {}
    public void setListener(CC_FlexGridScrollContainer.IListener p0) {}
    public void setScrollingEnabled(boolean p0) {}
    public void setVariableHeight(boolean p0) {}
    public void setVerticalscrollmode(String p0) {}

    public interface IListener {
        void reactOnResize();
        void reactOnScrollDelta(int p0);
        void reactOnScrollDown();
        void reactOnScrollLongDown();
        void reactOnScrollLongUp();
        void reactOnScrollUp();
    }
}
