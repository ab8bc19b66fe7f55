package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_SizeablePane<T extends CC_Control> extends CC_Control {

    public CC_SizeablePane(T p0, IImageLoader p1) {
        super(p1);
    }
    public T getContent() { return null; }
    protected void reactOnDrop(boolean p0, DragDropUtil.MatchInfo p1, double p2, double p3) {}
    public void setAlwaysKeepMinimumContentSize(boolean p0) {}
    public void setHorizontalContentPadding(int p0) {}
    public void setHorizontalOrientation(boolean p0) {}
    public void setListener(CC_SizeablePane.IListener p0) {}
    public void setMaxSize(int p0) {}
    public void setMinSize(int p0) {}
    public void setSizeratLOTSide(boolean p0) {}
    public void setSizeratROBSide(boolean p0) {}
    public void setStrecherSize(int p0) {}
    public void setStretcherColor(String p0) {}
    public boolean m_alwaysKeepMinimumContentSize;
    public CC_HeaderLabel.SizingListener m_listener;

    public interface IListener {
        void reactOnFinishedWithSizing(boolean p0, int p1);
        void reactOnSizing(boolean p0, int p1);
    }
}
