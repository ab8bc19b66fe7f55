/*
 * Represents one tab inside a TABBEDPANEElement. It creates its content pane through the parent's
 * CC_TabPane and exposes that pane as the container for its own child elements. Setters store the
 * text, image, close-icon and unselected-height values together with change flags, and
 * applyComponentData pushes only the flagged ones to the tab and its button. A user close reaches
 * reactOnClose through the parent, which sends a tabclose action to the server.
 */
package org.daltenia.fxclient.elements.impl;

import javafx.scene.image.Image;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_TabPane;
import org.daltenia.fxclient.cccontrols.layout.CC_FlexTable;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElementContainer;

public class TABBEDPANETABElement
    extends PageElementContainer
{

    //******************************************************************************************************
    // attributes
    //******************************************************************************************************
    String m_text;
    String m_image;
    boolean m_changeImage = false;
    String m_tooltip4tab;
    boolean m_withcloseicon = false;
    boolean m_changeWithcloseicon = false;
    int m_heightifunselected = Integer.MIN_VALUE; // no height if unselected
    boolean  m_changeHeightifunselected = false;
    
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
    public void setImage(
        String value )
    {
        m_image = value;
        m_changeImage = true;
    }
    public String getImage()
    {
        return m_image;
    }
    public void setWithcloseicon(
        String value )
    {
        m_withcloseicon = ValueManager.decodeBoolean(value, false);
        m_changeWithcloseicon = true;
    }
    public String getWithcloseicon()
    {
        return m_withcloseicon + "";
    }
    public boolean getWithcloseiconAsBoolean()
    {
        return m_withcloseicon;
    }
    public void setHeightifunselected(
        String value )
    {
        // Integer.MIN_VALUE as the fallback keeps the unset meaning, and the parent's check treats
        // it as below zero.
        m_heightifunselected = ValueManager.decodeSize(value, Integer.MIN_VALUE);
        m_changeHeightifunselected= true;
    }
    public String getHeightifunselected()
    {
        return m_heightifunselected + "";
    }
    public int getHeightifunselectedAsInt()
    {
        return m_heightifunselected;
    }
    
    //******************************************************************************************************
    // components
    //******************************************************************************************************
    CC_TabPane.ContentPane m_tab;
    @Override
    public CC_FlexTable getContainer()
    {
        // Returned as the container, so child elements are placed inside this tab's content pane.
        // It is null before createComponent and after destroyElement.
        return m_tab;
    }
    public CC_TabPane.ContentPane getTab()
    {
        return m_tab;
    }
    @Override
    public CC_Control getComponent()
    {
        return m_tab;
    }
    @Override
    public void createComponent()
    {
        // Requires the parent's component to be a CC_TabPane. TABBEDPANEElement's getComponent
        // creates it on demand, so the tab can be created before the parent has applied any data.
        CC_TabPane tp = (CC_TabPane) getParent().getComponent();
        m_tab = tp.createTab(this);
    }

    @Override
    public void destroyElement()
    {
        CC_TabPane tp = (CC_TabPane) getParent().getComponent();
        // The tab is taken out of the parent's pane before the superclass destroys this element,
        // and the reference is dropped last.
        tp.removeTab(m_tab);
        super.destroyElement();
        m_tab = null;
    }

    boolean m_changeText = false;

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeText)
        {
            m_changeText = false;
            // Pushed only when the text changed since the last apply. Null is passed through as it
            // is.
            m_tab.setText(m_text);
        }
        if (m_changeImage)
        {
            m_changeImage = false;
            // A null image removes any graphic. Otherwise the path is loaded through the page, and
            // a new image view is built each time it changes.
            if (m_image == null)
            {
                m_tab.getTabButton().setGraphic(null);
            }
            else
            {
                Image image = getPage().loadImageIcon(m_image);
                CCImageViewWrapper imageView = new CCImageViewWrapper();
                imageView.setImage(image);
                m_tab.getTabButton().setGraphic(imageView);
            }
        }
        if (m_changeWithcloseicon)
        {
            m_changeWithcloseicon = false;
            m_tab.getTabButton().setWithCloseIcon(m_withcloseicon);
        }
        if (m_changeHeightifunselected)
        {
            m_changeHeightifunselected = false;
            m_tab.setHeightifunselected(m_heightifunselected);
        }
    }
  
    public void reactOnClose()
    {
        // Sends property "<id>.action" with value "tabclose". The tab is not removed locally here.
        getPage().callServer(this, getId() + ".action", "tabclose");
    }
}
