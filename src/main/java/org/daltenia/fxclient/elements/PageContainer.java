package org.daltenia.fxclient.elements;

import java.util.Stack;

import javafx.scene.Node;
import javafx.stage.Window;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.page.IPageBrowser;
import org.daltenia.fxclient.page.Page;

/**
 * Hosts exactly one Page. The constructor creates it with this container as its parent and
 * owningWindow for both window arguments.
 */
public class PageContainer extends CC_Control {

    String m_urlServer;
    String m_urlAddress;
    Page m_page;

    boolean m_usedAsSubpage = false;
    IExternalCCParent m_externalCCParent;

    public PageContainer(String urlServer, String urlAddress, String ccSessionCheckId, String style, int subpageId,
            Window owningWindow, IPageBrowser pageBrowser, boolean usedAsSubpage) {
        super(null);
        applyStyleSequence("cc_pagecontainer");
        m_urlServer = urlServer;
        m_urlAddress = urlAddress;
        m_usedAsSubpage = usedAsSubpage;
        m_page = new Page(urlServer, urlAddress, ccSessionCheckId, style, subpageId, this, owningWindow, owningWindow,
                pageBrowser);
    }

    public Page getPage() {
        return m_page;
    }

    /**
     * subpage is not overlaying the current page but its a subpage in a folder.
     */
    public boolean isUsedAsSubpage() {
        return m_usedAsSubpage;
    }

    /*
     * set a CCParent IF the CC is not running within a javafx structure directly
     */
    public void setExternalCCParent(IExternalCCParent parent) {
        m_externalCCParent = parent;
    }

    public IExternalCCParent getExternalCCParent() {
        return m_externalCCParent;
    }

    @Override
    protected CCDimension calculateMinimumSize() {
        // we need to make sure that the minimum size of the own control is 0/0 such that
        // the page size does not directly influence the minimum size of the window
        return new CCDimension(0, 0);
    }

    /**
     * The -1 start values never match a real truncated size, so the first layout always runs.
     */
    int m_lastLayoutWidth = -1;
    int m_lastLayoutHeight = -1;

    /*
     * lays out the CC_Control children to the size of this container
     */
    @Override
    protected void layoutChildren() {
        for (Node node : getChildren()) {
            if (node instanceof CC_Control) {
                // if the size did not change since the last layout, then do not set the bounds again
                if (m_lastLayoutWidth == (int) getWidth() && m_lastLayoutHeight == (int) getHeight())
                    return;
                m_lastLayoutWidth = (int) getWidth();
                m_lastLayoutHeight = (int) getHeight();

                ((CC_Control) node).drillDownChangeOfControlSize();
                ((CC_Control) node).setBounds(0, 0, (int) getWidth(), (int) getHeight());
            }
        }
    }

    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
        // Normal handling comes first. The event is forwarded only when an external parent has
        // been set.
        super.reactOnEvent(ccEvent, controlStack);
        if (m_externalCCParent != null)
            m_externalCCParent.processCCEvent(ccEvent, controlStack);
    }

    public static interface IExternalCCParent {
        public void processCCEvent(CC_Event ccEvent, Stack<CC_Control> controlStack);
    }

}
