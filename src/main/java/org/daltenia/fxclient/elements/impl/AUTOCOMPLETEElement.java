/*
 * Turns the editable combo box into an auto-complete field whose proposals come from a server URL.
 * When the control asks for proposals, MyAutoCompleteProvider builds a GET URL from the typed text
 * and the optional reference. It reads the XML reply through DataTransfer and lets ProposalsParser
 * collect one TextId per proposal element. Attribute setters only store values and raise change
 * flags, and applyComponentData pushes a changed timer to the CC_AutoComplete that
 * createComboBoxComponent installs.
 */
package org.daltenia.fxclient.elements.impl;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.parse.SAXParserCreator;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.impl.CC_AutoComplete;
import org.daltenia.fxclient.cccontrols.impl.IAutoCompleteProvider;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AUTOCOMPLETEElement extends COMBOBOXElement {

	AUTOCOMPLETEElement m_this = this;

	/**
	 * Delay handed to CC_AutoComplete.setAutoCompleteTimer; it stays 1000 unless the attribute is
	 * set, and 1000 is also the fallback passed to decodeInt.
	 */
	int m_autocompletetimer = 1000;
	boolean m_changeAutocompletetimer = false;

	String m_valuesurl;

	public class MyAutoCompleteProvider implements IAutoCompleteProvider {
		@Override
		public List<TextId> readProposals(String currentContent) {
			try {
				// The query uses the combo box's current text, not the currentContent argument.
				// For the text "a b" and m_valuesurl "/vals" the URL becomes
				// "/vals?SEARCHSTRING=a+b", followed by "&REFERENCE=..." when a reference is set.
				String textContent = m_comboBox.getTextContent();
				String url = m_valuesurl + "?SEARCHSTRING=" + URLEncoder.encode(textContent, "UTF-8");
				if (getReference() != null) {
					String reference = "REFERENCE=" + URLEncoder.encode(getReference(), "UTF-8");
					url = url + "&" + reference;
				}
				url = getPage().convertWebappReferenceToURL(url);
				DataTransfer dt = new DataTransfer(null, getPage().getJSessionId(), getPage().getCcSessionCheckId());
				dt.readXMLFromURL(url);
				// A transfer failure is rethrown so that the catch below logs it together with the
				// values URL.
				if (dt.getDataTransferException() != null)
					throw dt.getDataTransferException();
				String xml = dt.getResponse();
				SAXParser parser = SAXParserCreator.createSAXParser();
				InputSource is = new InputSource(new StringReader(xml));
				ProposalsParser pp = new ProposalsParser();
				parser.parse(is, pp);
				return pp.i_proposals;
			} catch (Throwable t) {
				CLog.L.log(CLog.LL_ERR, "Problems when calling URL " + m_valuesurl, t);
			}
			// Any failure, including unreadable XML, gives the control an empty proposal list
			// instead of an exception.
			return new ArrayList<TextId>();
		}
	}

	public class ProposalsParser extends DefaultHandler {
		List<IAutoCompleteProvider.TextId> i_proposals = new ArrayList<IAutoCompleteProvider.TextId>();

		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);
			// Matches on the qualified element name; attributes missing from a proposal come
			// through as null in the TextId.
			if (name.equals("proposal")) {
				i_proposals.add(new IAutoCompleteProvider.TextId(
						attributes.getValue("text"),
						attributes.getValue("id"),
						attributes.getValue("comment"),
						attributes.getValue("image")));
			}
		}
	}

	@Override
	protected void createComboBoxComponent() {
		m_comboBox = new CC_AutoComplete(getPage(), new MyAutoCompleteProvider());
	}

	public void setMaxrowcount(String value) {
		m_maxrowcount = ValueManager.decodeInt(value, 0);
		m_changeMaxrowcount = true;
	}

	public String getMaxrowcount() {
		return m_maxrowcount + "";
	}

	public void setValue(String value) {
		m_value = value;
		m_changeValue = true;
	}

	public String getValue() {
		return m_value;
	}

	public void setValuesurl(String value) {
		m_valuesurl = value;
	}

	public String getValuesurl() {
		return m_valuesurl;
	}

	public void setAutocompletetimer(String value) {
		m_autocompletetimer = ValueManager.decodeInt(value, 1000);
		m_changeAutocompletetimer = true;
	}

	public String getAutocompletetimer() {
		return m_autocompletetimer + "";
	}

	public AUTOCOMPLETEElement() {
		super();
		// Items are cleared before a new value is set, and the field is made editable so the user
		// can type the search text.
		m_clearAllItemsBeforeSettingValue = true;
		setEditable("true");
	}

	@Override
	public void applyComponentData() {
		super.applyComponentData();

		// The cast below holds because createComboBoxComponent always creates a CC_AutoComplete.
		if (m_changeAutocompletetimer) {
			m_changeAutocompletetimer = false;
			((CC_AutoComplete) m_comboBox).setAutoCompleteTimer(m_autocompletetimer);
		}

	}

}
