/*
 * Edits smart text in both directions through an HTML editor. Text from the server is parsed as
 * CSV or XML into a SmartText and shown in the editor, and shortly afterwards the editor's HTML is
 * stored as the baseline. On each notifyCallServer the current HTML is compared with that
 * baseline. Only when they differ is the content converted back into the configured format and
 * registered as dirty, together with the selection information.
 */
package org.daltenia.fxclient.elements.impl;

import org.daltenia.client.util.valuemgmt.SmartText;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_HTMLViewerEditor;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElementColumn;

public class SMARTTEXTAREAElement extends PageElementColumn
{

	String m_smarttext;
	// true: the first apply shows the editor even without a smart text
	boolean m_changeSmarttext = true;
	String m_smarttexttype = "csv";

	public void setSmarttext(String p_smarttext)
	{
		// Identical text raises no flag, so the editor content is not rebuilt when the server
		// resends the same value.
		if (ValueManager.checkIfStringsAreEqual(p_smarttext, m_smarttext))
		    return;
		m_smarttext = p_smarttext;
		m_changeSmarttext = true;
	}

	public String getSmarttext()
	{
		return m_smarttext;
	}

	/**
	 * Like the text, the type is read at apply time and in notifyCallServer, but setting it alone
	 * raises no change flag.
	 */
	public void setSmarttexttype(String p_smarttexttype)
	{
		m_smarttexttype = p_smarttexttype;
	}

	public String getSmarttexttype()
	{
		return m_smarttexttype;
	}

	String m_calculatedHTMLText;

	String m_resetcarettrigger = null;
	boolean m_changeResetcarettrigger = false;

	public void setResetcarettrigger(String p_resetcarettrigger)
	{
		m_resetcarettrigger = p_resetcarettrigger;
		// The flag is raised on every call, so resending the same trigger value scrolls again.
		m_changeResetcarettrigger = true;
	}

	public String getResetcarettrigger()
	{
		return m_resetcarettrigger;
	}

	CC_HTMLViewerEditor m_editor;

	@Override
	public void createComponent()
	{
		super.createComponent();
		m_editor = new CC_HTMLViewerEditor(getPage());
		// Registration makes the page call notifyCallServer, which is the only place edits are
		// sent.
		getPage().addNotifiedByCallServerElements(this);
	}

	@Override
	public void destroyElement()
	{
		super.destroyElement();
		m_editor = null;
		m_smarttext = null;
		m_lastSetHtml = null;
	}

	@Override
	public CC_Control getComponent()
	{
		return m_editor;
	}

	@Override
	public void applyComponentData()
	{
		super.applyComponentData();
		if (m_changeSmarttext)
		{
			m_changeSmarttext = false;
			m_calculatedHTMLText = null;
			SmartText smartText;

			if (!"xml".equalsIgnoreCase(m_smarttexttype))
				smartText = SmartText.createSmartTextByCSV(m_smarttext);
			else
				smartText = SmartText.createSmartTextByXML(m_smarttext);
			m_editor.showSmartText(smartText);
			// The baseline is read 100 ms after showSmartText rather than at once. An untouched
			// editor then compares equal in notifyCallServer and sends nothing.
			CCFxUtil.invokeWithDelay(new Runnable(){
				@Override
				public void run() {
					m_lastSetHtml = m_editor.getHtml();
				}
			}, 100L);
		}
		if (m_changeResetcarettrigger)
		{
			m_changeResetcarettrigger = false;
			// Any non-null trigger scrolls to the anchor; null only clears the flag.
			if (m_resetcarettrigger != null)
				m_editor.scrollToAnchor();
		}
	}

	String m_lastSetHtml = null;

	@Override
	public boolean notifyCallServer()
	{
		// A disabled editor sends nothing yet still returns true.
		if (!getEnabledBoolean()) return true;
		String html = m_editor.getHtml();
		// Unchanged HTML since the last set or send means there is nothing to transfer.
		if (ValueManager.checkIfStringsAreEqual(html, m_lastSetHtml))
			return true;
		m_lastSetHtml = html;
		SmartText smartText = m_editor.getSmartText();
		if (!"xml".equalsIgnoreCase(m_smarttexttype))
			m_smarttext = smartText.toSmartTextCSV();
		else
			m_smarttext = smartText.toSmartTextXML();
		registerDirtyInformation(getId(), m_smarttext, false, true, null, false);
		// The selection is sent as a second dirty entry under the id with a ".textselectioninfo"
		// suffix, as three fields joined by semicolons.
		registerDirtyInformation(
				getId() + ".textselectioninfo",
				smartText.getHtmlSelectionStart() + ";" + smartText.getHtmlSelectionStart()
						+ ";" + smartText.getHtmlSelectionEnd(),
				false,
				true,
				null,
				false);
		return super.notifyCallServer();
	}

}
