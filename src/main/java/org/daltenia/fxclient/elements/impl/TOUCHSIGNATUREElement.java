/*
 * Wraps a CC_TouchSignature drawing area whose strokes are exchanged as CSV text. The change
 * listener only sets m_signatureHasChanged. createComponent registers the element with the page,
 * so the page can call notifyCallServer, which exports the drawing and registers it as dirty only
 * if it changed. Values from the server go the other way: setPixelvalues raises a flag, and
 * applyComponentData imports the text into the control.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_TouchSignature;
import org.daltenia.fxclient.elements.PageElementColumn;

public class TOUCHSIGNATUREElement
    extends PageElementColumn
{
    String            m_pixelvalues;
    boolean           m_changePixelvalues      = false;
    /**
     * Starts flagged, so the first applyComponentData sets the factor to 5 even when no setter was
     * called.
     */
    int               m_pixelresolution        = 5;
    boolean           m_changePixelresolution  = true;

    CC_TouchSignature m_signature;
    boolean           m_signatureHasChanged    = false;

    public void setPixelvalues(String value)
    {
        m_pixelvalues = value;
        m_changePixelvalues = true;
    }

    public String getPixelvalues()
    {
        return m_pixelvalues;
    }

    public void setPixelresolution(String value)
    {
        // Text that cannot be decoded falls back to 5.
        m_pixelresolution = ValueManager.decodeInt(value, 5);
        m_changePixelresolution = true;
    }

    public String getPixelresolution()
    {
        return m_pixelresolution + "";
    }

    @Override
    public void createComponent()
    {
        m_signature = new CC_TouchSignature(this.getPage());
        m_signature.setListener(new CC_TouchSignature.IListener()
        {

            @Override
            public void reactOnSignatureChange()
            {
                // A drawing change is only noted here and exported later in notifyCallServer.
                m_signatureHasChanged = true;
            }

        });
        // Registers this element so the page calls notifyCallServer on it.
        this.getPage().addNotifiedByCallServerElements(this);
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_signature = null;
        m_pixelvalues = null;
    }

    @Override
    public CC_Control getComponent()
    {
        return m_signature;
    }

    @Override
    public boolean notifyCallServer()
    {
        // The flag is cleared, the CSV is exported into m_pixelvalues and then registered; without
        // a change nothing is sent.
        if (m_signatureHasChanged)
        {
            m_signatureHasChanged = false;
            m_pixelvalues = m_signature.exportCSV();
            registerDirtyInformation(getId(), m_pixelvalues);
        }
        // The superclass result is returned either way.
        return super.notifyCallServer();
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();

        if (m_changePixelresolution)
        {
            m_changePixelresolution = false;
            // Within one pass the factor is set before any pixel values are imported.
            m_signature.setFactor(this.m_pixelresolution);
        }

        if (m_changePixelvalues)
        {
            m_changePixelvalues = false;
            m_signature.importCSV(m_pixelvalues);
        }
    }
}
