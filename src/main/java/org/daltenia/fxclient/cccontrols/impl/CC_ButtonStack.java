package org.daltenia.fxclient.cccontrols.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.page.Page;

public class CC_ButtonStack extends CC_Control {

    public CC_ButtonStack(Page p0, CC_ButtonStack.IButtonStackListener p1) {
        super(p0);
    }
    public CC_Button createButton() { return null; }
    public int getIndexOfButton(CC_Button p0) { return 0; }
    public Object getSelectedButton() { return null; }
    public void moveButton(CC_Button p0, CC_Button p1) {}
    public void remove(CC_Button p0) {}
    public void removeContent(CC_Control p0) {}
    public void selectButton(CC_Button p0, boolean p1) {}
    public void setBgpaintdefault(String p0) {}
    public void setBgpaintrollover(String p0) {}
    public void setBgpaintselected(String p0) {}
    public void setContent(CC_Control p0) {}
    public void setFont(String p0) {}
    public void setFontSelected(String p0) {}
    public void setForegrounddefault(String p0) {}
    public void setForegroundselected(String p0) {}
    public void setFxstyleseqitems(String p0) {}
    public void showItemAsSelectedItem(int p0) {}
    public void updateSelectionAfterRowMove() {}

    public interface IButtonStackListener {
    }
}
