/*
 * Shows text either in a plain CC_TextPane or, for content type text/html, in a CC_Browser. The
 * control is chosen lazily from m_contenttype on the first getComponent or applyComponentData, so
 * the content type must be set before then; a later change does not swap it. On the first apply,
 * an HTML pane without a height gets 100%. Changed text goes to setText, or for HTML through
 * TEXTWITHLINKSElement.upgradeImages to showHTML.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Browser;
import org.daltenia.fxclient.cccontrols.impl.CC_TextPane;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TEXTPANEElement
    extends PageElementColumn
{
    
    /**
     * Stays true until the first applyComponentData finishes, which limits the default height to
     * that first call.
     */
    boolean m_firstApply = true;
    
    //******************************************************************************************************
    // attributes
    //******************************************************************************************************
    String m_contenttype;
    boolean m_changeContenttype;
    String m_text;
    boolean m_changeText = false;
    
    public void setContenttype(
        String value )
    {
        m_contenttype = value;
        m_changeContenttype = true;
    }
    public String getContenttype()
    {
        return m_contenttype;
    }
    public void setText(
        String text )
    {
        m_text = text;
        m_changeText = true;
    }
    public String getText()
    {
        return m_text;
    }
    
    //******************************************************************************************************
    // components
    //******************************************************************************************************
    CC_Control m_textPane;

    @Override
    public void createComponent()
    {
        // generated lazily when getting the component
    }

    private void createComponentLazy()
    {
        if (m_textPane == null)
        {
            // Any type other than text/html, including null, gives the plain pane. The comparison
            // ignores case.
            if (!"text/html".equalsIgnoreCase(m_contenttype))
            {
                m_textPane = new CC_TextPane(getPage());
            }
            else
            {
                m_textPane = new CC_Browser(getPage());
            }
        }
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_textPane = null;
        m_text = null;
    }

    @Override
    public CC_Control getComponent()
    {
        createComponentLazy();
        return m_textPane;
    }

    @Override
    public void applyComponentData()
    {
        createComponentLazy();
        if (m_firstApply && "text/html".equalsIgnoreCase(m_contenttype) && getHeight() == null)
        {
            // Set before super.applyComponentData so the default height is applied with the layout
            // in the same call.
            setHeight("100%");
        }
        super.applyComponentData();
        if (m_changeText)
        {
            m_changeText = false;
            // The branch follows the control that was actually created, not the current content
            // type.
            if (m_textPane instanceof CC_TextPane)
            {
                ((CC_TextPane)m_textPane).setText(m_text);
            }
            else
            {
                ((CC_Browser)m_textPane).showHTML(TEXTWITHLINKSElement.upgradeImages(getPage(), m_text));
            }
        }
        
        m_firstApply = false;
    }
}
