/*
 * Test page element that counts, in the public m_applyCount, how often applyComponentData runs,
 * and holds a plain text property.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.fxclient.elements.PageElement;

/**
 * Tag "probe" of the test pages: counts its applyComponentData calls.
 */
public class PROBEElement extends PageElement
{
    public int m_applyCount = 0;

    String m_text;

    public void setText(String value)
    {
        m_text = value;
    }

    public String getText()
    {
        return m_text;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        // Incremented only after the superclass call returns, so a call that throws is not
        // counted.
        m_applyCount++;
    }
}
