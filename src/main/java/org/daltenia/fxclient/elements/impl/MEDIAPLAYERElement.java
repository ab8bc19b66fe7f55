/*
 * Wraps a CC_MediaPlayerPane as a page element. The URL and the play, pause and stop triggers are
 * stored with change flags and applied in applyComponentData, while status changes reported by the
 * pane are sent back to the server. A new URL is loaded right in the apply pass. Play, pause and
 * stop are queued with CCFxUtil.invokeMuchLater rather than run inside that pass. createComponent
 * has to run before applyComponentData, because the apply step uses the pane.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_MediaPlayerPane;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElementColumn;

public class MEDIAPLAYERElement extends PageElementColumn
{
    CC_MediaPlayerPane m_mediaPlayer;

    String              m_url;
    boolean             m_changeUrl;

    String              m_playtrigger;
    boolean             m_changePlaytrigger;

    String              m_pausetrigger;
    boolean             m_changePausetrigger;

    String              m_stoptrigger;
    boolean             m_changeStoptrigger;

    public void setUrl(String value)
    {
        m_url = value;
        m_changeUrl = true;
    }

    public String getUrl()
    {
        return m_url;
    }

    public void setPlaytrigger(String value)
    {
        m_playtrigger = value;
        m_changePlaytrigger = true;
    }

    public String getPlaytrigger()
    {
        return m_playtrigger;
    }

    public void setPausetrigger(String value)
    {
        m_pausetrigger = value;
        m_changePausetrigger = true;
    }

    public String getPausetrigger()
    {
        return m_pausetrigger;
    }

    public void setStoptrigger(String value)
    {
        m_stoptrigger = value;
        m_changeStoptrigger = true;
    }

    public String getStoptrigger()
    {
        return m_stoptrigger;
    }

    public void createComponent()
    {
        m_mediaPlayer = new CC_MediaPlayerPane(getPage());
        // The listener passes each status change and its comment to notifyServer.
        m_mediaPlayer.setListener(new CC_MediaPlayerPane.IListener() {
            public void reactOnStatusChange(String status, String comment)
            {
                notifyServer(status, comment);
            };
        });
    }

    public void destroyElement()
    {
        super.destroyElement();
        // Once the reference is cleared after the base class cleanup, getComponent returns null.
        m_mediaPlayer = null;
    }

    public CC_Control getComponent()
    {
        return m_mediaPlayer;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();

        if (m_changeUrl)
        {
            m_changeUrl = false;
            // The page resolves a webapp reference to a full URL before the pane loads it.
            String url = getPage().convertWebappReferenceToURL(m_url);
            m_mediaPlayer.showMediaContent(url);
        }
        if (m_changePlaytrigger)
        {
            m_changePlaytrigger = false;
            // A trigger set to null only clears the flag; any non-null value, even an unchanged
            // one, issues the command again.
            if (m_playtrigger != null)
            {
                // The runnable reads m_mediaPlayer when it runs, not when it is queued.
                CCFxUtil.invokeMuchLater(new Runnable() {
                    public void run()
                    {
                        m_mediaPlayer.playMediaContent();
                    }
                });
            }
        }
        if (m_changePausetrigger)
        {
            m_changePausetrigger = false;
            if (m_pausetrigger != null)
            {
                CCFxUtil.invokeMuchLater(new Runnable() {
                    public void run()
                    {
                        m_mediaPlayer.pauseMediaContent();
                    }
                });
            }
        }
        if (m_changeStoptrigger)
        {
            m_changeStoptrigger = false;
            if (m_stoptrigger != null)
            {
                CCFxUtil.invokeMuchLater(new Runnable() {
                    public void run()
                    {
                        m_mediaPlayer.stopMediaContent();
                    }
                });
            }
        }
    }

    /**
     * Encodes a "mediaplayer" method call with status and comment, sending a null comment as
     * empty, and queues it on the page under this element's id plus ".action", e.g. "mp1.action".
     */
    private void notifyServer(String message, String comment)
    {
        if (comment == null)
        {
            comment = "";
        }
        String command = ValueManager.encodeMethod("mediaplayer", new String[] { message,
            comment });
        getPage().callServerWhenPossible(this, getId() + ".action", command, null);

    }

}
