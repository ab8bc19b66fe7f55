/*
 * Holds the content of a style extension XML document as three lists of style values, control
 * infos and image infos. They are filled either by JAXB, which maps the root element through the
 * getters and setters, or by the SAX handler used when JAXB is missing at runtime. The SAX handler
 * fills only the style value list: it builds one CCStyleExtensionStyleValue per styleValue element
 * and sets its name and value from the text of the nested name and value elements.
 */
package org.daltenia.fxclient.controls;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The propOrder fixes the element order JAXB uses and names the bean properties, so renaming a
 * getter and setter pair must be mirrored here.
 */
@XmlRootElement
@XmlType( propOrder={
"styleValue",
"styleInfo",
"imageInfo"
})
public class CCStyleExtension {
	
	static class MyParser
	extends DefaultHandler {
		
		CCStyleExtension i_result;
		
		/**
		 * Reset at every start tag and appended to on each characters call, because a parser may
		 * deliver one element's text in several chunks; it stays null for an element without text,
		 * so an empty name element sets a null name.
		 */
		String i_currentTagCharacters;
		
		CCStyleExtensionStyleValue i_curStyleValue = null;
		
		public MyParser( CCStyleExtension result ) {
			i_result = result;
		}

		@Override
		public void startElement( String uri, String localName, String name, Attributes attributes )
		throws SAXException {
			// collect the text of each element separately
			i_currentTagCharacters = null;
			if( "styleValue".equals( name )) {
				i_curStyleValue = new CCStyleExtensionStyleValue();
				i_result.getStyleValue().add( i_curStyleValue );
			}
		}

		@Override
		public void characters( char[] ch, int start, int length )
		throws SAXException {
			// collect all characters between the element tags
			String s = new String( ch, start, length );
			if( i_currentTagCharacters == null ) {
				i_currentTagCharacters = s;
			}
			else {
				i_currentTagCharacters = i_currentTagCharacters + s;
			}
		}

		@Override
		public void endElement( String uri, String localName, String name )
		throws SAXException {
			if( "styleValue".equals( name )) {
				i_curStyleValue = null;
			}
			// Name and value elements outside a styleValue element are ignored, because
			// i_curStyleValue is null there.
			if( "name".equals( name ) && i_curStyleValue != null ) {
				i_curStyleValue.setName( i_currentTagCharacters );
			}
			if( "value".equals( name ) && i_curStyleValue != null ) {
				i_curStyleValue.setValue( i_currentTagCharacters );
			}
		}

	}
	
	public static CCStyleExtension unmarshalViaSAX( String xml ) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Both standard SAX features switch off loading of external entities; any failure here
			// or while parsing is rethrown wrapped in an Error.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			InputSource is = new InputSource(new StringReader(xml));
			CCStyleExtension result = new CCStyleExtension();
			parser.parse(is, new MyParser(result));
			return result;
		} catch( Throwable t ) {
			throw new Error(t);
		}
	}
	
	
	List<CCStyleExtensionImageInfo> m_imageInfo = new ArrayList<CCStyleExtensionImageInfo>();

	List<CCStyleExtensionStyleValue> m_styleValue = new ArrayList<CCStyleExtensionStyleValue>();

	List<CCStyleExtensionControlInfo> m_styleInfo = new ArrayList<CCStyleExtensionControlInfo>();

	@Deprecated
	public List<CCStyleExtensionControlInfo> getStyleInfo() {
		return m_styleInfo;
	}

	@Deprecated
	public void setStyleInfo(List<CCStyleExtensionControlInfo> controlInfo) {
		m_styleInfo = controlInfo;
	}

	public List<CCStyleExtensionStyleValue> getStyleValue() {
		return m_styleValue;
	}

	public void setStyleValue(List<CCStyleExtensionStyleValue> styleValue) {
		m_styleValue = styleValue;
	}

	public List<CCStyleExtensionImageInfo> getImageInfo() {
		return m_imageInfo;
	}

	public void setImageInfo(List<CCStyleExtensionImageInfo> imageInfo) {
		m_imageInfo = imageInfo;
	}
	
}
