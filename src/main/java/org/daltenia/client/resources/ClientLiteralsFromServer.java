/*
 * Fetches client literals per locale from a server endpoint derived from a page URL and caches
 * them in memory. init derives the endpoint and clears the cache, and initializeActive switches
 * lookups on. loadLiteral answers null until both have run, which lets ClientLiterals fall back to
 * its bundle. Each language/country pair is loaded once, on its first lookup.
 */
package org.daltenia.client.resources;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.daltenia.client.comm.http.DataTransfer;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;

public class ClientLiteralsFromServer {

    private static boolean s_active = false;

    private static String s_serverUrl = null;

    private static String s_serverUrlParamString = null;

    private static Map<String, Map<String, String>> s_literals = new HashMap<String, Map<String, String>>();

    public static void init(String url) {
        s_literals.clear();
        try {
            s_serverUrl = url;
            // For "a/b/faces/p?x=1" this keeps "x=1" as extra query parameters and turns the base
            // into "a/b/literals.ccclientliterals"; the parameter string is not reset when a new
            // URL has no "?".
            int index = s_serverUrl.indexOf("?");
            if (index > 0) {
                s_serverUrlParamString = s_serverUrl.substring(index + 1);
            }
            index = s_serverUrl.indexOf("/faces/");
            if (index > 0) {
                s_serverUrl = s_serverUrl.substring(0, index + 1);
                s_serverUrl += "literals.ccclientliterals";
            }
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_INF, "", t);
        }
    }

    public static void initializeActive() {
        s_active = true;
    }

    public static String loadLiteral(Locale l, String key) {
        if (!s_active) {
            return null;
        }
        if (s_serverUrl == null) {
            return null;
        }
        try {
            // The cache key looks like "de/DE". A failed load is stored as an empty map, so it is
            // not retried until init clears the cache.
            String localeKey = l.getLanguage() + "/" + l.getCountry();
            Map<String, String> m = s_literals.get(localeKey);
            if (m == null) {
                m = loadServerLiterals(l);
                if (m == null) {
                    return null;
                }
                s_literals.put(localeKey, m);
            }
            return m.get(key);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Map<String, String> loadServerLiterals(Locale l) {
        try {
            String url = s_serverUrl + "?language=" + l.getLanguage() + "&country=" + l.getCountry();
            if (s_serverUrlParamString != null) {
                url += "&" + s_serverUrlParamString;
            }
            CLog.L.log(CLog.LL_INF, "Accessing server side client literals via URL " + url);

            DataTransfer dt = new DataTransfer(null, null, null);
            dt.readXMLFromURL(url);
            String s = dt.getResponse();
            if (dt.getDataTransferException() != null)
                throw dt.getDataTransferException();

            // The decoded array alternates key and text, and the loop ends at the first index past
            // the end, so ["a","A","b"] yields only a=A.
            String[] as = ValueManager.decodeCSV(s);

            Map<String, String> result = new HashMap<String, String>();
            int counter = 0;
            try {
                while (true) {
                    String key = as[counter];
                    String text = as[counter + 1];
                    counter += 2;
                    result.put(key, text);
                }
            } catch (Throwable tt) {
            }

            return result;
        } catch (Throwable t) {
            // On any error an empty map is returned, which loadLiteral then caches.
            CLog.L.log(CLog.LL_ERR, "Problem when accessing server side client literals", t);
            return new HashMap<String, String>();
        }
    }

}
