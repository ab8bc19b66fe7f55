/*
 * Pushes an attribute change to every page element with a given id across all Page instances, by
 * setting its string property and reapplying the element's data. initialize registers an instance
 * as the DirectUpdateClient target.
 */
package org.daltenia.client.util.directupdate;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.elements.PageParserInit;
import org.daltenia.fxclient.page.Page;

public class FXDirectUpdateClient implements IDirectUpdateClient {
    
    public static void initialize ()
    {
        DirectUpdateClient.initInstance(new FXDirectUpdateClient());
    }

    public void updateElement(String componentId, final String attribute, final String value) {
        try
        {
            // Matching elements on every page are updated, not only the first match; a failure
            // during the search is only logged.
            for (Page p : Page.getPageInstances ())
            {
                PageElement root = p.getPageRoot();
                if (root == null)
                    continue;
                final PageElement pe = root.findPageElementById(componentId);
                if (pe == null)
                    continue;
                updatePageElementAttribute(pe, attribute, value);
            }
        }
        catch (Throwable t)
        {
            CLog.L.log (CLog.LL_INF, "Direct update failure: " + t.toString());
        }
    }
    
    public void updatePageElementAttribute (final PageElement pe, final String attribute, final String value)
    {
        // Runs later through CCFxUtil.invokeLater, so updateElement returns before the change is
        // made and does not catch errors raised inside it.
        CCFxUtil.invokeLater(new Runnable ()
        {
            public void run ()
            {
                PageParserInit.setStringProperty(pe, attribute, value);
                pe.applyComponentData();                
            }
        });
    }

}
