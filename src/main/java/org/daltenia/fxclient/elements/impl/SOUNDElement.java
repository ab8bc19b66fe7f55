/*
 * Plays audio as a page element without a visual component. When the sound reference changes,
 * applyComponentData downloads its bytes through the page's session and caches them. When a
 * trigger is set, it plays the cached bytes. Both steps run only if the page's "sound" style value
 * decodes to true, and playback also needs the local configuration's sound setting. Failures in
 * loading or playing are logged rather than thrown.
 */
package org.daltenia.fxclient.elements.impl;

import java.io.ByteArrayInputStream;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCStyleExtensionManager;
import org.daltenia.fxclient.elements.PageElement;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

public class SOUNDElement extends PageElement
{
    String          m_sound;

    public void setSound(String p_sound)
    {
        m_sound = p_sound;
        m_changeSound = true;
    }

    public String getSound()
    {
        return m_sound;
    }

    String          m_trigger;
    boolean         m_changeTrigger  = false;

    public void setTrigger(String p_trigger)
    {
        m_trigger = p_trigger;
        m_changeTrigger = true;
    }

    public String getTrigger()
    {
        return m_trigger;
    }

    boolean     m_changeSound = false;
    /**
     * Cached across applies, so repeated triggers replay the same bytes without downloading them
     * again.
     */
    byte[]      m_currentAudioBytes = null;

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
    @SuppressWarnings("restriction")
    public void applyComponentData()
    {
        super.applyComponentData();

        
        // While the style turns sound off, both change flags stay set, so a pending load or play
        // happens on a later apply once sound is on again.
        boolean withSound = ValueManager.decodeBoolean(CCStyleExtensionManager.getInstance(getPage()).getStyleValue("sound", "true"), true);
        
        if (withSound)
        {
	        // Loading comes before the trigger check, so a sound and a trigger that arrive
	        // together play the newly loaded bytes.
	        if (m_changeSound)
	        {
	            m_changeSound = false;
	            
	            // A null or empty reference clears the cache, so a later trigger plays nothing.
	            if (m_sound != null && !m_sound.equals(""))
	            {
		            try
		            {
		                String url = getPage().convertWebappReferenceToURL(m_sound);
		                
		                // The request carries the page's session id and session check id.
		                DataTransfer dt = new DataTransfer(null, getPage().getJSessionId(), getPage().getCcSessionCheckId());
		                dt.readBytesFromURL(url);
		                
		                m_currentAudioBytes = dt.getResponseBytes();
		            }
		            catch (Throwable t)
		            {
		                CLog.L.log(CLog.LL_ERR, "Problems loading the sound: " + m_sound);
		                // A failed load leaves no bytes, so triggers stay silent until a new sound
		                // is set.
		                m_currentAudioBytes = null;
		            }
	            }
	            else
	            	m_currentAudioBytes = null;
	        }
	
	        if (m_changeTrigger)
	        {
	            m_changeTrigger = false;
	            
	            // Any non-null trigger plays the sound; the flag, not the value, decides whether
	            // to play, so setting the same trigger again replays it.
	            if (m_trigger != null)
	                if (m_currentAudioBytes != null)
	                {
	                    try
	                    {
	                        if (LocalClientConfiguration.getSound())
	                        {
	                        	ByteArrayInputStream bis  = new ByteArrayInputStream(m_currentAudioBytes);
	                            AudioStream as = new AudioStream(bis);
	                            AudioPlayer.player.start(as);
	                        }
	                    }
	                    catch (Throwable t)
	                    {
	                        CLog.L.log(CLog.LL_ERR, "Problems playing sound " + m_sound, t);
	                    }
	                }
	        }
        }
    }

}
