/*
 * Shows an SVG string inside a browser control that sits in a zooming container, and reports
 * clicks on marked SVG elements back to the server. Setters store values and set change flags.
 * applyComponentData consumes those flags: it first applies the size and zoom state, then rebuilds
 * the page. To rebuild, it writes the SVG wrapped in HTML to a new temp file and points the
 * browser at that file's URL. Once the page has loaded it receives the ccApp bridge object, whose
 * callback forwards element ids to processElementSelection. Each temp file name is recorded so
 * that destroyElement can delete it.
 */
package org.daltenia.fxclient.elements.impl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import netscape.javascript.JSObject;

import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Browser;
import org.daltenia.fxclient.cccontrols.impl.CC_ZoomContent;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElementColumn;

/**
 * This element is responsible for viewing SVG data. The HTML page is built around
 * the SVG data.
 **/
public class SVGVIEWERElement extends PageElementColumn
{
    String m_svg;
    /**
     * Set by setSvg and cleared by applyComponentData, so the page is rebuilt only after the SVG
     * has really been set again.
     */
    boolean m_changeSvg = false;
    
    String m_svgwidth;
    String m_svgheight;
    /**
     * Starts true so the first applyComponentData always decides whether zooming is on, even if no
     * size was ever set.
     */
    boolean m_changeSvgSize = true;
    
    boolean m_withelementselection;
    public void setWithelementselection (String value)
    {
        // Any value the decoder cannot read as a boolean falls back to false, which turns off both
        // onclick injection and server notification.
        m_withelementselection = ValueManager.decodeBoolean(value, false);
    }
    public String getWithelementselection ()
    {
        return m_withelementselection + "";
    }
    
    //
    // the elements
    //
    CC_ZoomContent<CC_Browser> m_zoomer;
    CC_Browser m_browser;

    // WebView holds members weakly: the callback object lives as long as the element
    CCApp m_ccApp = new CCApp();

    // counter used to build unique temp file names
    static long m_uniqueCounter = 0;
    
    

    /**
     * Holding the SVG
     * 
     */
    public void setSvg (String value)
    {
        m_svg = value;
        m_changeSvg = true;
    }
    public String getSvg ()
    {
        return m_svg;
    }

    /**
     * Optional specification of width and height - then zooming is enabled, 
     * otherwise not ...
     */
    public void setSvgwidth (String value)
    {
        m_svgwidth = value;
        m_changeSvgSize = true;
    }
    public String getSvgwidth ()
    {
        return m_svgwidth;
    }
    
    public void setSvgheight (String value)
    {
        m_svgheight = value;
        m_changeSvgSize = true;
    }
    public String getSvgheight ()
    {
        return m_svgheight;
    }

    /**
     * Creates the component of the element
     */
    public void createComponent()
    {
        
        m_browser = new CC_Browser(getPage());
        m_zoomer = new CC_ZoomContent<> (getPage(), m_browser);
        
    }

    /**
     * Removes things created by the element during its existence
     */
    public void destroyElement()
    {
        super.destroyElement();
        
        // delete temp files
        for (String fileName : m_fileNamesToBeRemoved)
        {
            FileManager.deleteFile(fileName, false);
        }
        
        m_browser = null;
        m_zoomer = null;
        m_fileNamesToBeRemoved = null;
    }

    /**
     * defines the component - this is the zooming container holding the browser that shows the SVG data
     */
    public CC_Control getComponent ()
    {
        return m_zoomer;
    }

    /**
     * Data transfer to component
     */
    public void applyComponentData()
    {
        super.applyComponentData();

        // The size is applied before the SVG is loaded, so the page built by loadSVG already has
        // its dimensions set.
        if (m_changeSvgSize)
        {
            m_changeSvgSize = false;
            // Zooming needs both dimensions. If either one is missing, zooming is turned off. An
            // unparsable number is passed on as -1.
            if (m_svgwidth != null && m_svgheight != null)
            {
                m_browser.setSvgWidthHeight(ValueManager.decodeInt(m_svgwidth, -1), ValueManager.decodeInt(m_svgheight, -1));
                m_zoomer.setZoomingEnabled(true);
            }
            else
            {
                m_zoomer.setZoomingEnabled(false);
            }
        }
        
        if (m_changeSvg)
        {
            m_changeSvg = false;
            loadSVG();
        }
        
    }
    
    /**
     * The SVG string needs to be inserted into a html page
     */
    private void loadSVG ()
    {
        // A null or empty SVG clears the view to a blank page and writes no temp file.
        if (m_svg == null || m_svg.length() == 0)
        {
            m_browser.showURL("about:blank");
            return;
        }
        try
        {
            // The millisecond time and the static counter together keep the file names apart, even
            // for two loads in the same millisecond.
            m_uniqueCounter++;
            String tempFileName = FileUtil.getClientTempDirectory() + "/SVG_" + System.currentTimeMillis() + "_" + m_uniqueCounter + ".html";
            tempFileName = ValueManager.encodeIntoValidFileName(tempFileName, false);
            // The name is recorded before the file is written, so a file that is only partly
            // written is still deleted in destroyElement.
            m_fileNamesToBeRemoved.add(tempFileName);
            // updateSVG and embedSVGIntoHTML both replace m_svg itself. After a load, getSvg
            // returns the full HTML page and not the raw SVG that was set.
            updateSVG();
            embedSVGIntoHTML();
            FileManager.ensureDirectoryForFileExists(tempFileName);
            FileManager.writeFile(tempFileName, m_svg.getBytes("UTF-8"), true);
            
            // show the file
            File f = new File (tempFileName);
            String url = f.toURI().toURL().toExternalForm();
            // The bridge object can only be attached to the window of a page that has finished
            // loading, so it is set in the load-completion runnable.
            m_browser.showURL(url, new Runnable (){
                        public void run ()
                        {
                            addScriptingToLoadedPage();
                        }});
        }
        catch (Throwable e)
        {
        }
    }
    
    private void addScriptingToLoadedPage ()
    {
        try
        {
            JSObject window = (JSObject) m_browser.getNode().getEngine().executeScript("window");
            // Exposes m_ccApp to page scripts as the global ccApp, which the generated ccCallback
            // function calls.
            window.setMember("ccApp", m_ccApp);
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "Problem occurred during communication to web view");
        }
    }
    
    public class CCApp
    {
        /**
         * Called from the page script. The id is handed to processElementSelection through
         * CCFxUtil.invokeLater instead of being processed directly.
         */
        public void callback (final String id)
        {
            CLog.L.log(CLog.LL_INF, "Callback received from SVG web page for id " + id);
            CCFxUtil.invokeLater(new Runnable ()
                        {
                            public void run ()
                            {
                                processElementSelection(id);
                            }
                        });
        }
    }
    
    public void processElementSelection (String elementData)
    {
        // Clicks are ignored unless element selection is on. The page only has onclick handlers in
        // that mode anyway.
        if (m_withelementselection == false)
            return;
        // Sends the clicked cc_id as the single parameter of the svgelementselection method to
        // this element's ".action" target.
        String method = ValueManager.encodeMethod("svgelementselection", new String[]{elementData});
        getPage().callServerWhenPossible(this, getId() + ".action", method, null);
    }
    
    List<String> m_fileNamesToBeRemoved = new ArrayList<String>();
   
    private void embedSVGIntoHTML ()
    {
        if (m_svg == null)
            return;
        // Anything before the first "<svg " is cut off, for example an XML prolog. If there is no
        // "<svg " at all, m_svg is written unchanged and the script function is missing.
        int index = m_svg.indexOf("<svg ");
        if (index < 0)
            return;
        m_svg = ("<!DOCTYPE html style=\"margin:0;padding:0\">\n"
                          + "<html>\n"
                          + "<script>\n"
                          + "function ccCallback(pId)\n"
                          + "{\n"
                          + "  ccApp.callback(pId);\n"
                          + "}\n"
                          + "</script>\n"
                          + "<body topmargin=\"0\" leftmargin=\"0\" rightmargin=\"0\" bottommargin=\"0\" style=\"margin:0;padding:0\">\n"
                          +  m_svg.substring(index) + "\n"
                          + "</body>\n"
                          + "</html>"
                )
                ;
    }
    
    private void updateSVG ()
    {
        if (m_withelementselection == false)
        {
            return;
        }
        if (m_svg == null)
            return;
        int lastIndex = -1;
        while (true)
        {
            // Each pass searches from the position just after the previous " cc_id=", so every
            // attribute is handled once. The inserted onclick text does not contain " cc_id=", so
            // it is never matched again.
            int index = m_svg.indexOf(" cc_id=", lastIndex);
            if (index < 0)
                break;
            int indexValStart = index + " cc_id=".length();
            // The character right after "=" is taken as the quote, which allows either single or
            // double quotes. The value ends at the next occurrence of that same character.
            char quote = m_svg.charAt(indexValStart);
            int indexValEnd = m_svg.indexOf(quote, indexValStart+1);
            if (index < 0 || indexValStart < 0 || indexValEnd < 0)
                break;
            String id = m_svg.substring(indexValStart+1, indexValEnd);
            // Example: <rect cc_id="r1"/> becomes <rect cc_id="r1" onclick="ccCallback('r1')"/>,
            // with the handler placed right after the closing quote.
            m_svg = m_svg.substring(0, indexValEnd+1) + " onclick=\"ccCallback('" + id + "')\"" + m_svg.substring(indexValEnd+1);
            lastIndex = index + " cc_id=".length();
        }
    }
        
}
