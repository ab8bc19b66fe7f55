/*
 * Stores and restores a window's position, size and maximized state as a small XML file for each
 * instance and reference, below the temp directory. storeWindowPosition builds the windowposition
 * element from its arguments and writes it. readWindowPosition reads the file back and has
 * MyParser fill a WindowPosition from that element. Both get the path from
 * getConfigurationFileName, so the same instance and reference always map to the same file.
 */
package org.daltenia.client.context;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;

import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.parse.SAXParserCreator;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LocalClientConfigurationWindowPosition {

	/**
	 * Only a windowposition element creates i_wp, so a file without one leaves it null and
	 * readWindowPosition returns null; -1, or false for maximized, is passed to each decode call
	 * as its default.
	 */
	static class MyParser extends DefaultHandler {
		
		WindowPosition i_wp;
		
		public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
			if ("windowposition".equals(name)) {
				i_wp = new WindowPosition();
				i_wp.left = ValueManager.decodeInt(attributes.getValue("left"), -1);
				i_wp.top = ValueManager.decodeInt(attributes.getValue("top"), -1);
				i_wp.width = ValueManager.decodeInt(attributes.getValue("width"), -1);
				i_wp.height = ValueManager.decodeInt(attributes.getValue("height"), -1);
				i_wp.maximized = ValueManager.decodeBoolean(attributes.getValue("maximized"), false);
			}
		}
	}
	
	public static class WindowPosition {
		public int left;
		public int top;
		public int width;
		public int height;
		public boolean maximized;
	}
	
	public static void storeWindowPosition(String instance, String reference, int left, int top, int width, int height, boolean maximized) {
		// A null instance is stored under the directory name "default".
		if (instance == null)
			instance = "default";
		try {
			String xml = "<windowposition left=\"" + left + "\" top=\"" + top + "\" width=\"" + width + "\" height=\"" + height + "\" maximized=\"" + maximized + "\"></windowposition>";
			String fileName = getConfigurationFileName(instance, reference);
			FileManager.ensureDirectoryForFileExists(fileName);
			FileManager.writeUTF8File(fileName, xml, true);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem when storing window position", t);
		}
	}

	public static WindowPosition readWindowPosition(String instance, String reference) {
		try {
			String fileName = getConfigurationFileName(instance, reference);
			String xml = FileManager.readUTF8File(fileName, true);
			SAXParser parser = SAXParserCreator.createSAXParser();
			InputSource is = new InputSource(new StringReader(xml));
			MyParser mp = new MyParser();
			parser.parse(is, mp);
			return mp.i_wp;
		} catch (Throwable t) {
			return null;
		}
	}
	
	private static String getConfigurationFileName(String instance, String reference) throws Exception {
		// Drops a query string, so "app?x=1" and "app" share one directory.
		int qmIndex = instance.indexOf('?');
		if (qmIndex >= 0)
			instance = instance.substring(0, qmIndex);
		String dirNameInstance = updateFileName(instance);
		String dirNameReference = updateFileName(reference);
		// temporary file is only used to find the temp directory
		File f = File.createTempFile("test", "xml_");
		String fileName = ValueManager.encodeIntoValidFileName(f.getAbsolutePath(), false);
		f.delete();
		// Cutting at the last '/' removes the temp file's own name and keeps its directory.
		int index = fileName.lastIndexOf('/');
		fileName = fileName.substring(0, index);
		// For example, instance "app" and reference "C:/a.b" give
		// <tempdir>/daltenia/windowposition/app/WP_Cab.xml.
		fileName = fileName + "/daltenia/windowposition/" + dirNameInstance
				+ "/WP_" + dirNameReference + ".xml";
		fileName = ValueManager.encodeIntoValidFileName(fileName, false);
		return fileName;
	}

	/**
	 * Strips separators, colons, dots and query characters so each value becomes one flat name
	 * segment, for example "C:/a.b" becomes "Cab"; null is returned unchanged.
	 */
	private static String updateFileName(String s) {
		if (s == null)
			return s;
		s = s.replace("\\", "");
		s = s.replace("/", "");
		s = s.replace(":", "");
		s = s.replace("&", "");
		s = s.replace("?", "");
		s = s.replace("=", "");
		s = s.replace(".", "");
		return s;
	}

}
