package org.daltenia.fxclient.page;

import java.util.List;
import javafx.stage.Window;
import org.daltenia.fxclient.controls.CCGlassedPane;
import org.daltenia.fxclient.controls.IImageLoader;
import org.daltenia.fxclient.elements.PageContainer;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.impl.OUTLOOKBARElement;

public class Page implements IImageLoader {

    public Page(String p0, String p1, String p2, String p3, int p4, PageContainer p5, Window p6, Window p7, IPageBrowser p8) {
    }
    public void addGlassedPane(CCGlassedPane p0) {}
    public void addNotifiedByCallServerElements(PageElement p0) {}
    public void addNotifiedByPageUpdateElements(PageElement p0) {}
    public void addNotifiedByProcessResponseElement(OUTLOOKBARElement p0) {}
    public boolean blockBlockingGlassPanes(boolean p0) { return false; }
    public void blockBlockingGlassPanesOnlyUI(boolean p0) {}
    public void callSelectAllInCurrentlyFocussedPageElementDelayed() {}
    public void callServer(PageElement p0, String p1, String p2) {}
    public void callServerWhenPossible(PageElement p0, String p1, String p2, Runnable p3) {}
    public void callServerWithNextRoundTrip(String p0, String p1) {}
    public String convertWebappReferenceToURL(String p0) { return null; }
    public void destroy() {}
    public static String findFullRootUrlNS(String p0, String p1) { return null; }
    public String getCcSessionCheckId() { return null; }
    public String getFullRootUrlNS() { return null; }
    public String getImageRootNS() { return null; }
    public String getJSessionId() { return null; }
    public long getLastServerRountripTimeStamp() { return 0; }
    public Window getOwningDialog() { return null; }
    public Window getOwningFrame() { return null; }
    public IPageBrowser getPageBrowser() { return null; }
    public static List<Page> getPageInstances() { return null; }
    public PageElement getPageRoot() { return null; }
    public Page_ExtCalendar getPage_ExtCalendar() { return null; }
    public boolean getReplayMode() { return false; }
    public String getTouchLayoutURL() { return null; }
    public String getUrl() { return null; }
    public String getUrlServer() { return null; }
    public boolean isJustProcessingXML() { return false; }
    public void registerDirtyInformation(String p0, String p1, boolean p2, Object p3) {}
    public void registerDirtyInformation(String p0, String p1, Object p2) {}
    public void registerDirtyInformationWithKeepingExistingValue(String p0, String p1) {}
    public void removeNotifiedByCallServerElements(PageElement p0) {}
    public void resetStyleSheets() {}
    public javafx.scene.image.Image loadImageIcon(String p0) { return null; }
    public void clearImageBuffer() {}
    public String getStyle() { return null; }
    public String getWebAppUrlNS() { return null; }
}
