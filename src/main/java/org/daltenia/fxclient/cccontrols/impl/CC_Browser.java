/*
 * Wraps a JavaFX WebView as a CC control. showURL and showHTML both go through setLoadedListener,
 * which replaces the single load listener on the engine's load worker before loading, so an
 * earlier callback never fires for the new page. The minimum size is fixed rather than measured:
 * the SVG size when one is set, otherwise a default.
 */
package org.daltenia.fxclient.cccontrols.impl;

import javafx.beans.value.ChangeListener;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Web view showing a URL or HTML text. Callers run scripts through getNode().getEngine().
 */
public class CC_Browser extends CC_ControlHoldingInnerControl<WebView>
{
    /**
     * -1 means no SVG size; both values must be positive to be used.
     */
    int m_svgWidth = -1;

    int m_svgHeight = -1;

    /**
     * The one listener currently registered on the load worker's state, kept so that it can be
     * removed.
     */
    ChangeListener<Worker.State> m_loadedListener;

    public CC_Browser(IImageLoader imageLoader)
    {
        super(new WebView(), imageLoader);
    }

    public void showURL(String url)
    {
        showURL(url, null);
    }

    /**
     * runIfLoaded runs each time a page has been loaded successfully, until the next showURL or
     * showHTML, so pages the user navigates to get it as well.
     */
    public void showURL(String url, Runnable runIfLoaded)
    {
        WebEngine engine = setLoadedListener(runIfLoaded);
        engine.load(url);
    }

    public void showHTML(String html)
    {
        WebEngine engine = setLoadedListener(null);
        // null is loaded as an empty string.
        engine.loadContent(html == null ? "" : html);
    }

    private WebEngine setLoadedListener(Runnable runIfLoaded)
    {
        WebEngine engine = getNode().getEngine();
        // Removing the old listener first keeps at most one callback registered; showHTML passes
        // null and therefore only clears it.
        if (m_loadedListener != null)
            engine.getLoadWorker().stateProperty().removeListener(m_loadedListener);
        m_loadedListener = null;
        if (runIfLoaded != null)
        {
            m_loadedListener = (ov, oldState, newState) ->
            {
                // Only SUCCEEDED runs the callback; FAILED or CANCELLED loads are ignored.
                if (newState == Worker.State.SUCCEEDED)
                    runIfLoaded.run();
            };
            engine.getLoadWorker().stateProperty().addListener(m_loadedListener);
        }
        return engine;
    }

    /**
     * Size of the shown SVG: it becomes the minimum size, which a zooming container scales.
     */
    public void setSvgWidthHeight(int width, int height)
    {
        m_svgWidth = width;
        m_svgHeight = height;
        // The size change is reported because calculateMinimumSize reads these fields.
        notifyChangeOfControlSize();
    }

    /**
     * The web view's own preferred size (800x600) is no minimum: without SVG size 100x100.
     */
    @Override
    protected CCDimension calculateMinimumSize()
    {
        // Example: 640x0 counts as unset and gives 100x100.
        if (m_svgWidth > 0 && m_svgHeight > 0)
            return new CCDimension(m_svgWidth, m_svgHeight);
        return new CCDimension(100, 100);
    }
}
