package org.daltenia.fxclient.cccontrols.impl;

import javafx.stage.Window;
import org.daltenia.client.print.ImagePrinter;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.page.Page;

public class CC_PdfViewer extends CC_Control {

    public CC_PdfViewer(Page p0) {
        super(p0);
    }
    public void loadPdf(byte[] p0) {}
    public void print(String p0, String p1, int p2, boolean p3, boolean p4, double p5, double p6, double p7, float p8, Window p9, ImagePrinter.ICallBack p10) {}
    public void setDefaultZoomLevel(CC_ZoomContent.ZoomLevel p0) {}
    public void setIconsEnabled(boolean p0) {}
    public void switchToBigIcons() {}
    public void switchToSmallIcons() {}
}
