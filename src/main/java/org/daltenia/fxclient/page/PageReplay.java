/*
 * Serves recorded server responses from a log file instead of contacting a server. The file is
 * read on the first getNextResponse call. analyseByteContent then indexes recorded binary
 * downloads by their last path segment for getByteContent, and each call returns the next form
 * block in file order. All state is static and shared, and initialize resets it so another file
 * can be loaded.
 */
package org.daltenia.fxclient.page;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class PageReplay {

	static String s_logContent = null;
	static int s_currentIndex = 0;

	static Map<String, byte[]> s_byteContent = new HashMap<String, byte[]>();

	public static void initialize() {
		s_logContent = null;
		s_currentIndex = 0;
		s_byteContent = new HashMap<String, byte[]>();
	}

	/**
	 * The file name is the text after "replayfile=", up to an optional "?". When no further "<form
	 * id=" exists, indexOf returns -1, substring throws, and the Error below is raised.
	 */
	public static String getNextResponse(String replayURL) {
		try {
			// get replay file if not yet loaded
			int urlIndex = replayURL.indexOf("replayfile=") + "replayfile=".length();
			String replayFileName = replayURL.substring(urlIndex);
			int qmIndex = replayFileName.indexOf("?");
			if (qmIndex >= 0) {
				replayFileName = replayFileName.substring(0, qmIndex);
			}
			if (s_logContent == null) {
				s_logContent = FileManager.readTextFile(replayFileName, null, true);
				// analyse binary content
				analyseByteContent();
			}
			// pick next form tag
			int nextBegin = s_logContent.indexOf("<form id=", s_currentIndex);
			int nextEnd = s_logContent.indexOf("</form>", s_currentIndex) + "</form>".length();
			String result = s_logContent.substring(nextBegin, nextEnd);
			s_currentIndex = nextEnd;
			return result;
		} catch (Throwable t) {
			throw new Error("No further information found in replay URL " + replayURL
					+ ".\n\nEither the replay file is not available or the replay file's end was reached.\n\n");
		}
	}

	/**
	 * Matching uses only the last path segment, so "a/b/img.png" and "img.png" hit the same entry.
	 * An unknown key gives null; an empty array comes only from an exception such as a null url.
	 */
	public static byte[] getByteContent(String url) {
		try {
			String key = url;
			int lastSlash = key.lastIndexOf('/') + 1;
			key = key.substring(lastSlash);
			return s_byteContent.get(key);
		} catch (Throwable t) {
			return new byte[0];
		}
	}

	/**
	 * Each pass reads one URL between the URL markers and one hex payload between the content
	 * markers, keys the payload by the URL's last segment, and continues after the content end
	 * marker. The loop ends when a marker search fails and substring throws.
	 */
	private static void analyseByteContent() {
		int currentIndex = 0;
		try {
			while (true) {
				int indexBegin = s_logContent.indexOf("READBYTESFROMURLBEGINURL", currentIndex)
						+ "READBYTESFROMURLBEGINURL".length();
				int indexEnd = s_logContent.indexOf("READBYTESFROMURLENDURL", currentIndex);
				String key = s_logContent.substring(indexBegin, indexEnd);
				int lastSlash = key.lastIndexOf('/') + 1;
				key = key.substring(lastSlash);
				indexBegin = s_logContent.indexOf("READBYTESFROMURLBEGINCONTENT", currentIndex)
						+ "READBYTESFROMURLBEGINCONTENT".length();
				indexEnd = s_logContent.indexOf("READBYTESFROMURLENDCONTENT", currentIndex);
				String contentS = s_logContent.substring(indexBegin, indexEnd);
				byte[] content = ValueManager.decodeHexString(contentS);
				s_byteContent.put(key, content);
				currentIndex = indexEnd + 1;
			}
		} catch (Throwable t) {
			// end of log content reached
		}
	}

}
