package org.daltenia.client.util.valuemgmt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Categories for sizes. This helper class evaluates a string such as "small=40,big=100" and helps in converting
 * an exact value (like "101") into a related size category ("big").
 */
public class SizeCategories {

    List<SizeCategory> m_categories = new ArrayList();

    SizeCategory m_topCategory = null;

    public SizeCategories() {
    }

    /**
     * Entries whose value does not decode to an int are skipped. Since -1 is also the decode
     * fallback, a category given as exactly -1 pixels is skipped as well.
     */
    public SizeCategories(String complexValue) {
        m_categories.clear();
        m_topCategory = null;
        if (complexValue != null) {
            Map<String, String> map = ValueManager.decodeComplexValue(complexValue);
            for (String key : map.keySet()) {
                String value = map.get(key);
                int pixels = ValueManager.decodeInt(value, -1);
                if (pixels == -1) {
                    continue;
                }
                SizeCategory category = new SizeCategory(key, pixels);
                m_categories.add(category);
                // The top category is the one with the most pixels. On a tie, the first one read
                // is kept because the comparison is strict.
                if (m_topCategory == null || m_topCategory.getPixels() < category.getPixels()) {
                    m_topCategory = category;
                }
            }
        }
    }

    /**
     * @return the name of the smallest category above the pixels, the top category if none is above,
     *         or null if there are no categories.
     */
    public String getCategory(int pixels) {
        // Starting from the top category means values at or above every threshold map to it. For
        // "small=40,big=100": 30 gives small, 40 gives big, and 101 gives big.
        SizeCategory result = m_topCategory;
        for (SizeCategory sc : m_categories) {
            if (sc.getPixels() <= pixels) {
                continue;
            }
            if (result == null || sc.getPixels() < result.getPixels()) {
                result = sc;
            }
        }
        if (result != null) {
            return result.getName();
        }
        return null;
    }

}
