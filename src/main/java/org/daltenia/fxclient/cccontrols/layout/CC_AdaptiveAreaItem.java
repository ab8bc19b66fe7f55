/*
 * Holds one adaptive area child's widths and row breaks per category. Each raw string is kept for
 * dump comparison next to the map that ValueManager.decodeComplexValue decodes from it.
 */
package org.daltenia.fxclient.cccontrols.layout;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_AdaptiveAreaItem extends CC_FlexTable
{

    String m_widthsStr;

    String m_breaksStr;

    /**
     * Empty until setWidthsString is called, so every category gets the default width until then.
     */
    Map<String, String> m_widths = new HashMap<String, String>();

    Map<String, String> m_breaks = new HashMap<String, String>();

    public CC_AdaptiveAreaItem(IImageLoader imageLoader)
    {
        super(imageLoader);
    }

    public String getWidthsString()
    {
        return m_widthsStr;
    }

    public void setWidthsString(String widths)
    {
        m_widthsStr = widths;
        m_widths = ValueManager.decodeComplexValue(widths);
    }

    public String getBreaksString()
    {
        return m_breaksStr;
    }

    public void setBreaksString(String breaks)
    {
        m_breaksStr = breaks;
        m_breaks = ValueManager.decodeComplexValue(breaks);
    }

    /**
     * Returns "100" for a null category or for one missing from the map.
     */
    public String getWidthForCategory(String category)
    {
        if (category == null)
            return "100";
        String result = m_widths.get(category);
        if (result == null)
            result = "100";
        return result;
    }

    /**
     * A null category or a missing entry means no break; values are decoded with false as the
     * fallback.
     */
    public boolean getBreakForCategory(String category)
    {
        if (category == null)
            return false;
        String result = m_breaks.get(category);
        return ValueManager.decodeBoolean(result, false);
    }

}
