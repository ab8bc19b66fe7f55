/*
 * Fetches the server's sessiondefaults.xml once, at a URL derived from a page URL, and reads its
 * style with a SAX handler. The result is cached in a static instance that reset clears. Any
 * failure still caches an instance with the default style.
 */
package org.daltenia.fxclient.elements.util;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.util.log.CLog;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SessionDefaultsReader {
	
	static class MyParser extends DefaultHandler
	{
		String i_style = null;
		@Override
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException 
		{
			// Only the qualified name is checked; if sessiondefaults appears more than once, the
			// last one's style wins, and the two known names are mapped to their fx variants.
			if (name.equals("sessiondefaults"))
			{
				i_style = attributes.getValue("style");
				if ("default".equals(i_style))
				{
					i_style = "defaultfx";
				}
				if ("ccdemos".equals(i_style))
				{
					i_style = "ccdemosfx";
				}
			}
		}
		
	}
	
	/**
	 * Session defaults instance
	 */
	private static SessionDefaultsReader s_instance = null;
	
	/**
	 * Style within the session defaults
	 */
	private String m_style = "defaultfx";
	

	public static void reset ()
	{
		// The next getInstance call fetches and parses the XML again.
		s_instance = null;
	}
	/**
	 * gets session defaults instance
	 */
	public static SessionDefaultsReader getInstance ( String pageUrl )
	{
		if (s_instance == null)
		{
			try {
				int index = pageUrl.indexOf("/faces/");
				String url = pageUrl.substring(0,index) + "/eclntjsfserver/config/sessiondefaults.xml";
				DataTransfer dt = new DataTransfer(null,null,null);
				CLog.L.log(CLog.LL_INF, "Reading session defaults: " + url);
				dt.readXMLFromURL(url);
				String xml = dt.getResponse();
				CLog.L.log(CLog.LL_INF, "Session from server side are: " + xml);
				SAXParserFactory factory = SAXParserFactory.newInstance();
				// do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				SAXParser parser = factory.newSAXParser();
				InputSource is = new InputSource(new StringReader(xml));
				MyParser p = new MyParser();
				parser.parse(is, p);
				s_instance = new SessionDefaultsReader();
				// With no sessiondefaults element or no style attribute, i_style is still null, so
				// getStyle returns null instead of "defaultfx".
				s_instance.m_style = p.i_style;
			} catch ( Throwable t ) {
				s_instance = new SessionDefaultsReader();
			}
		}
		return s_instance;
	}

	/**
	 *  getStyle
	 */
	public String getStyle ()
	{
		return m_style;
	}
}
