package org.daltenia.client.util.parse;

import javax.xml.parsers.SAXParser;

public class SAXParserCreator {

    public static SAXParser createSAXParser() { return null; }
}
