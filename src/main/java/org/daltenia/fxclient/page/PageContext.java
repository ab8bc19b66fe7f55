/*
 * Per-instance key-value store. bind overwrites any earlier value under the same key, and lookup
 * returns null for keys never bound or already removed.
 */
package org.daltenia.fxclient.page;

import java.util.HashMap;
import java.util.Map;

public class PageContext {

	Map<String, Object> m_data = new HashMap<String, Object>();

	public void bind(String key, Object value) {
		m_data.put(key, value);
	}

	public Object lookup(String key) {
		return m_data.get(key);
	}

	public void remove(String key) {
		m_data.remove(key);
	}
}
