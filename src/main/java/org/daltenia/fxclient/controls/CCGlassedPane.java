package org.daltenia.fxclient.controls;

import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.Window;
import org.daltenia.fxclient.elements.PageContainer;

public class CCGlassedPane extends Pane {

    public CCGlassedPane(Window p0, Object p1, String p2) {
    }
    public void animate(String p0, Image p1, double p2, double p3, double p4, double p5, long p6) {}
    public boolean maximizeStage() { return false; }
    public void removeContent() {}
    public void setContent(PageContainer p0) {}
    public void setSizeable(boolean p0) {}
    public void showBottomMessage(String p0) {}
}
