/*
 * Creates SAX parsers from a factory set to skip external general and parameter entities and not
 * to load external DTDs; a factory that does not know one of these features makes the call throw.
 */
package org.daltenia.client.util.parse;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SAXParserCreator {

    /**
     * A parser that resolves no external entities or DTDs.
     */
    public static SAXParser createSAXParser() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newSAXParser();
    }
}
