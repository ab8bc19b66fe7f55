/*
 * Shows HTML in a CC_HTMLViewer and sends a link(...) action to the server when a link in it is
 * invoked, but only while the element is enabled. On apply, the text is pushed after upgradeImages
 * has rewritten relative image sources against the webapp root. TEXTPANEElement reuses that static
 * method.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_HTMLViewer;
import org.daltenia.fxclient.elements.PageElementColumn;
import org.daltenia.fxclient.page.Page;

public class TEXTWITHLINKSElement
    extends PageElementColumn
{
    String m_text;
    boolean m_changeText;
    CC_HTMLViewer m_viewer;

    public void setText(
        String value )
    {
        m_text = value;
        m_changeText = true;
    }

    public String getText()
    {
        return m_text;
    }

    //******************************************************************************************************
    // components
    //******************************************************************************************************
    @Override
    public void createComponent()
    {
        m_viewer = new CC_HTMLViewer(getPage(), new CC_HTMLViewer.IListener()
        {
            public void reactOnInvoke(
                String id )
            {
                // The viewer passes back the link id, which triggerServer wraps as link(id).
                triggerServer(id);
            }
        });
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_viewer = null;
        m_text = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_viewer;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeText)
        {
            m_changeText = false;
            // m_viewer is assigned in createComponent, which must run before this.
            m_viewer.showHtml(upgradeImages(getPage(), m_text));
        }
    }

    //******************************************************************************************************
    // action
    //******************************************************************************************************
    protected void triggerServer(
        String linkId )
    {
        if (getEnabledBoolean())
        {
            // For example, link id 7 on element id t1 sends property t1.action with value link(7).
            getPage().callServerWhenPossible(this, getId() + ".action", "link(" + linkId + ")", null);
        }
    }

    /**
     * For each "<img", finds the first src=" after it and prefixes the webapp base URL when the
     * value contains no "//" and does not start with data:image. For example, with base B and
     * src="img/a.png" the source becomes B followed by img/a.png. Matching is case-sensitive and
     * only handles double quotes.
     */
    public static String upgradeImages(Page page, String text)
    {
        if (text == null)
            return null;
        
        String baseUrl = page.convertWebappReferenceToURL("/");
        
        int index = 0;
        while (true)
        {
            int imgIndex = text.indexOf("<img", index);
            if (imgIndex < 0)
                break;
            
            int srcIndex = text.indexOf("src=\"", imgIndex);
            // The value cannot be 0 here because the search starts at the tag, so > 0 just means
            // found.
            if (srcIndex > 0)
            {
                int srcIndexEnd = text.indexOf("\"", srcIndex + 5);
                if (srcIndexEnd > 0)
                {
                    String image = text.substring(srcIndex + 5, srcIndexEnd);
                    if (!image.contains("//") && !image.startsWith("data:image"))
                    {
                        image = baseUrl + image;
                        // Only text after imgIndex changes, so imgIndex stays valid after the
                        // string is rebuilt.
                        text = text.substring(0, srcIndex + 5) + image + text.substring(srcIndexEnd);
                    }
                }
            }
            
            // Stepping past the four characters of "<img" guarantees the loop moves forward and
            // ends.
            index = imgIndex + 4;
        }
        
        return text;
    }

}
