package org.daltenia.fxclient.cccontrols.impl;

import javafx.scene.web.WebView;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.page.Page;

public class CC_Browser extends CC_ControlHoldingInnerControl<WebView> {

    public CC_Browser(Page p0) {
        super(new WebView(), p0);
    }
    public void setSvgWidthHeight(int p0, int p1) {}
    public void showHTML(String p0) {}
    public void showURL(String p0) {}
    public void showURL(String p0, Runnable p1) {}
}
