/*
 * Holds a URL, a subpage id and a map of parameter names to values. The constructor copies the
 * given entries, so later changes to the caller's map do not show here.
 */
package org.daltenia.client.comm.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used for storing all params of a request to the server.
 * <p/>
 */
public class RequestParams {

    String m_url;
    int m_subpageId;
    Map<String, String> m_params = new HashMap<String, String>();

    public RequestParams(String url, int subpageId, Map<String, String> paramsToAdd) {
        m_url = url;
        m_subpageId = subpageId;

        if (paramsToAdd != null) {
            for (String key : paramsToAdd.keySet()) {
                String value = paramsToAdd.get(key);
                m_params.put(key, value);
            }
        }
    }

    public void addParam(String name, String value) {
        m_params.put(name, value);
    }

    public String getParam(String name) {
        return m_params.get(name);
    }

    /**
     * Returns a new sorted list, so callers get names in a stable order: b, a comes back as a, b.
     */
    public List<String> getParamNames() {
        List<String> result = new ArrayList();
        for (String key : m_params.keySet()) {
            result.add(key);
        }
        Collections.sort(result);
        return result;
    }

    /**
     * Returns the live map, so changes made through it change these parameters.
     */
    public Map<String, String> getParamMap() {
        return m_params;
    }

    public void clearParams() {
        m_params.clear();
    }

    public String getUrl() {
        return m_url;
    }

    public int getSubpageId() {
        return m_subpageId;
    }

}
