/*
 * Shows text and an optional image in a label as a page element. The text can be passed through a
 * formatter chosen from format, mask, time zone, language and country. Setters record values, and
 * applyComponentData formats and sets the text and loads the image when their flags are raised.
 * When exactly one databag reference name is set, databag updates write the formatted value
 * straight to the label.
 */
package org.daltenia.fxclient.elements.impl;

import java.text.Format;
import java.util.Map;

import javafx.scene.image.Image;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_FormattedField;
import org.daltenia.fxclient.cccontrols.impl.CC_SimpleLabel;
import org.daltenia.fxclient.controls.CCImageViewWrapper;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SIMPLELABELElement extends PageElementColumn
{

    CC_SimpleLabel m_label;

    String m_text;
    boolean m_changeText = false;

    String m_image;
    boolean m_changeImage = false;

    String m_format;
    String m_formatmask;
    String m_timezone;
    String m_language;
    String m_country;
    /**
     * Built lazily by convertStringByFormat and reused afterwards. setFormat and setFormatmask
     * reset it to null so the next conversion rebuilds it.
     */
    Format m_bufferedFormat = null;

    /**
     * Language and country raise no change flag. They take effect the next time the formatter is
     * built.
     */
    public void setLanguage(String value)
    {
        m_language = value;
    }

    public String getLanguage()
    {
        return m_language;
    }

    public void setCountry(String value)
    {
        m_country = value;
    }

    public String getCountry()
    {
        return m_country;
    }

    public void setText(String text)
    {
        m_text = text;
        m_changeText = true;
    }

    public String getText()
    {
        return m_text;
    }

    public void setImage(String value)
    {
        m_image = value;
        m_changeImage = true;
    }

    public String getImage()
    {
        return m_image;
    }

    /**
     * Raises the text flag so the current text is reformatted at the next apply.
     */
    public void setFormat(String value)
    {
        m_format = value;
        m_changeText = true;
        m_bufferedFormat = null;
    }

    public String getFormat()
    {
        return m_format;
    }

    public void setFormatmask(String value)
    {
        m_formatmask = value;
        m_changeText = true;
        m_bufferedFormat = null;
    }

    public String getFormatmask()
    {
        return m_formatmask;
    }

    public void setTimezone(String value)
    {
        m_timezone = value;
        m_changeText = true;
    }

    public String getTimezone()
    {
        return m_timezone;
    }

    @Override
    public void createComponent()
    {
        createLabelComponent();
    }

    @Override
    public void destroyElement()
    {
        super.destroyElement();
        m_label = null;
        m_bufferedFormat = null;
    }

    /**
     * Called from createComponent. Being protected, it can be overridden by subclasses.
     */
    protected void createLabelComponent()
    {
        m_label = new CC_SimpleLabel(getPage());
    }

    @Override
    public CC_Control getComponent()
    {
        return m_label;
    }

    /**
     * Returns null for null input and the raw value when no format is set. Otherwise it builds the
     * formatter once through ValueManager.findFormatter and converts through CC_FormattedField. If
     * no formatter is found, or the conversion throws, the unformatted value is returned; a throw
     * is also logged as a warning.
     */
    private String convertStringByFormat(String value)
    {
        if (value == null)
            return null;
        if (m_format == null)
            return value;
        try
        {
            if (m_bufferedFormat == null)
            {
                m_bufferedFormat = ValueManager.findFormatter(m_format, m_formatmask, m_timezone, m_language, m_country);
            }
            if (m_bufferedFormat != null)
            {
                value = CC_FormattedField.convertValueToString(m_format, m_bufferedFormat, value);
            }
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_WAR, "Problem when formatting label text", t);
        }
        return value;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        if (m_changeText)
        {
            m_changeText = false;
            String text = convertStringByFormat(m_text);
            m_label.setText(text);
        }
        if (m_changeImage)
        {
            m_changeImage = false;
            // A null image clears the graphic. Otherwise a new image view wraps the image loaded
            // by the page.
            if (m_image == null)
            {
                m_label.setGraphic(null);
            }
            else
            {
                Image image = getPage().loadImageIcon(m_image);
                CCImageViewWrapper imageView = new CCImageViewWrapper();
                imageView.setImage(image);
                m_label.setGraphic(imageView);
            }
        }
    }

    /**
     * With one reference name, the value skips m_text and the text flag and goes to the label
     * after formatting. With no names the call does nothing, and two or more names use the
     * superclass handling.
     */
    @Override
    public void updateDatabagAttributes(Map<String, String> databag)
    {
        if (m_databagRefnames == null)
            return;
        if (m_databagRefnames.size() == 1)
        {
            String refName = m_databagRefnames.get(0);
            String value = databag.get(refName);
            value = convertStringByFormat(value);
            m_label.setText(value);
            return;
        }
        super.updateDatabagAttributes(databag);
    }

}
