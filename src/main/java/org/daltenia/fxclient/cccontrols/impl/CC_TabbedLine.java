package org.daltenia.fxclient.cccontrols.impl;

import java.util.List;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.ICC_ControlOwner;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TabbedLine extends CC_Control {

    public CC_TabbedLine(IImageLoader p0, Object p1, String p2, boolean p3) {
        super(p0);
    }
    public void clearAllTabButtons() {}
    public CC_TabbedLine.TabButton createButton() { return null; }
    public CC_TabbedLine.TabButton getSelectedButton() { return null; }
    public List<CC_TabbedLine.TabButton> getTabButtons() { return null; }
    public void moveButton(CC_TabbedLine.TabButton p0, int p1) {}
    public void removeButton(CC_TabbedLine.TabButton p0) {}
    public void selectButton(int p0, boolean p1) {}
    public void selectButton(CC_TabbedLine.TabButton p0, boolean p1) {}
    public void setBgpaintdefault(String p0) {}
    public void setBgpaintdefaultfirst(String p0) {}
    public void setBgpaintdefaultlast(String p0) {}
    public void setBgpaintdefaultonly(String p0) {}
    public void setBgpaintrollover(String p0) {}
    public void setBgpaintrolloverfirst(String p0) {}
    public void setBgpaintrolloverlast(String p0) {}
    public void setBgpaintrolloveronly(String p0) {}
    public void setBgpaintselected(String p0) {}
    public void setBgpaintselectedfirst(String p0) {}
    public void setBgpaintselectedlast(String p0) {}
    public void setBgpaintselectedonly(String p0) {}
    public void setButtonHeight(int p0) {}
    public void setFont(String p0) {}
    public void setFontselected(String p0) {}
    public void setForegrounddefault(String p0) {}
    public void setForegroundrollover(String p0) {}
    public void setForegroundselected(String p0) {}
    public void setFxStyleSeqTabs(String p0) {}
    public void setIndent(int p0) {}
    public void setListener(CC_TabbedLine.ITabbedLineListener p0) {}
    public void setMenuIconVisible(boolean p0) {}
    public void setPreferredSizeWidth(Integer p0) {}
    public void setReselectable(boolean p0) {}
    public void setTabOverlap(int p0) {}

    public interface ITabbedLineListener {
        void reactOnAction(int p0, CC_TabbedLine.TabButton p1);
        void reactOnCloseAction(int p0, CC_TabbedLine.TabButton p1);
    }

    public static class TabButton {
        public void setBgpaintaddon(String p0) {}
        public void setFxstyleseqoverride(String p0) {}
        public void setGraphic(CCImageViewWrapper p0) {}
        public void setPreferredSizeWidth(int p0) {}
        public void setReference(ICC_ControlOwner p0) {}
        public void setText(String p0) {}
        public void setTooltip(String p0) {}
        public void setWidthIsHintOnly(boolean p0) {}
        public void setWithCloseIcon(boolean p0) {}
    }
}
