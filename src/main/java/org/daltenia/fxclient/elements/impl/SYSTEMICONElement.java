/*
 * An icon button that runs client-side window and page actions chosen by its systemfunction
 * string, instead of sending its click to the server. Clicks arrive in triggerServer, which sends
 * each known name to a private helper. Most helpers catch and log their own failures, so a failed
 * action does not escape the click handling. When the client type is "applet", applyComponentData
 * hides the button for the window-level functions close, minimize and maximize.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.stage.Stage;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.CCGlassedPane;

/**
 * Variant of ICONElement which has actions defined directly.
 *
 */
public class SYSTEMICONElement extends ICONElement
{
    //
    // systemfunction
    //
    String m_systemfunction;

    public void setSystemfunction (String value)
    {
        m_systemfunction = value;
    }

    public String getSystemfunction ()
    {
        return m_systemfunction;
    }

    /**
     * Only the six listed names act, and super.triggerServer is not called. Any other value,
     * including null, does nothing. "reconnect" reloads the page keeping the server session.
     */
    @Override
    protected void triggerServer (CC_Event event)
    {
        if ("close".equals(m_systemfunction))
        {
            executeClose();
        }
        else if ("minimize".equals(m_systemfunction))
        {
            executeMinimize();
        }
        else if ("maximize".equals(m_systemfunction))
        {
            executeMaximize();
        }
        else if ("reload".equals(m_systemfunction))
        {
            executeReload();
        }
        else if ("configure".equals(m_systemfunction))
        {
            executeConfigure();
        }
        else if ("reconnect".equals(m_systemfunction))
        {
            getPage().getPageBrowser().reloadCurrentURL(true);
        }
    }
    
    @Override
    public void applyComponentData()
    {
        // The parent runs first so that the hiding below overrides any state it set on the button.
        super.applyComponentData();
        
        // disable if we run in applet and have system function affected by that
        if ("applet".equals(LocalClientConfiguration.getClientType())
            &&
            ("minimize".equals(m_systemfunction) || "maximize".equals(m_systemfunction) || "close".equals(m_systemfunction)))
        {
            // The button is disabled, emptied of graphic and text, and made invisible, so it
            // neither acts nor takes visible space.
            m_button.setCCEnabled(false);
            m_button.setGraphic(null);
            m_button.setText(null);
            m_button.setVisible(false);
        }
    }

    private void executeClose ()
    {
        try
        {
            CLog.L.log(CLog.LL_INF, "CLosing was initiated by the SYSTEMICON component");
            getPage().getPageBrowser().close();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }
    }

    private void executeMaximize ()
    {
        try
        {
            // Maximizing goes through the glassed pane found from the next component. If no pane
            // is found, the error is caught and logged below.
            CC_Control node = findNextComponent(this);
            CCGlassedPane gp = CCFxUtil.findGlassedPane(node);
            gp.maximizeStage();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }
    }

    private void executeMinimize ()
    {
        try
        {
            // Assumes the scene's window is a Stage. For any other window the cast fails, and the
            // failure is only logged.
            Stage stage = (Stage)getComponent().getScene().getWindow();
            stage.setIconified(true);
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }
    }

    private void executeReload ()
    {
        try
        {
            // Unlike "reconnect", this reload goes through a confirmation dialog first.
            getPage().getPageBrowser().reloadCurrentURLWithOKDialog();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }
    }

    private void executeConfigure ()
    {
        try
        {
            getPage().getPageBrowser().openClientConfigurationDialog();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_ERR, "", t);
        }
    }

}
