/*
 * A page element with no visual component whose only work is in destroyElement. When the page goes
 * away, it asks the server to invalidate the session, unless closing is blocked centrally or the
 * browser is only reloading the same session.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.elements.PageElement;

public class SESSIONCLOSERElement extends PageElement
{

    @Override
    public void createComponent()
    {
    }

    @Override
    public CC_Control getComponent()
    {
        return null;
    }

    @Override
    public void destroyElement()
    {
        String ccSessionCheckId = getPage().getCcSessionCheckId();
        if (CCStaticContext.getInstance().checkIfClosingOfServerSessionIsBlocked())
        {
            CLog.L.log(CLog.LL_INF, "No closing of session - session closing is blocked centrally");
            return;
        }
        CLog.L.log(CLog.LL_INF, "Sending invalidation of session signal to server");
        String pageSessionId = getPage().getJSessionId();

        if (getPage().getPageBrowser().checkIfJustReloadingSameSession())
            return;

        // The session id is a path parameter whose name comes from the local configuration, and
        // the check id is a query parameter. The URL is then resolved against the web application.
        String url = "sessionclose.ccinvalidatesession;" + LocalClientConfiguration.getJsessionidname() + "="
                + getPage().getJSessionId() + "?ccsessioncheckid=" + getPage().getCcSessionCheckId();
        url = getPage().convertWebappReferenceToURL(url);
        // A failed request is logged as an error, and the element is still destroyed afterwards.
        try
        {
            new DataTransfer(null, pageSessionId, ccSessionCheckId).readBytesFromURL(url);
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "Problems when sending session invalidation signal to server", t);
        }
        super.destroyElement();
    }

}
