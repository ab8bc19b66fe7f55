/*
 * Turns a font given as a complex value into JavaFX CSS. The value is split into a key/value map
 * by ValueManager.decodeComplexValue, and only the keys "family", "size" and "weight" are read.
 * decodeFontIntoStyle writes one property per key that is present. decodeFontIntoCompactStyle
 * always writes the full "-fx-font" shorthand and fills missing keys from the JavaFX default font.
 */
package org.daltenia.clientfx.util.valuemgmt;

import java.util.Map;

import javafx.scene.text.Font;

import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * Fonts arrive as complex values, e.g. "family:Arial;size:16;weight:bold".
 */
public class FontValueManager {

    /**
     * Only the given parts, e.g. "-fx-font-size: 16;-fx-font-weight: bold".
     */
    public static String decodeFontIntoStyle(String font) {
        if (font == null)
            return null;
        Map<String, String> map = ValueManager.decodeComplexValue(font);
        StringBuilder sb = new StringBuilder();
        // Each present key adds one property with a trailing ';', and the family is quoted so that
        // names with spaces survive, e.g. "family:Arial;size:16" builds "-fx-font-family:
        // \"Arial\";-fx-font-size: 16;".
        if (map.get("family") != null)
            sb.append("-fx-font-family: \"").append(map.get("family")).append("\";");
        if (map.get("size") != null)
            sb.append("-fx-font-size: ").append(map.get("size")).append(";");
        if (map.get("weight") != null)
            sb.append("-fx-font-weight: ").append(map.get("weight")).append(";");
        // Drops the trailing ';' of the last property. A value with none of the three keys yields
        // the empty string, not null, so callers must tell "no font" (null) from "font without
        // known parts" ("").
        return sb.length() == 0 ? sb.toString() : sb.substring(0, sb.length() - 1);
    }

    /**
     * The "-fx-font" shorthand, missing parts taken from the default font, e.g.
     * "-fx-font: bold 16 \"System\"".
     */
    public static String decodeFontIntoCompactStyle(String font) {
        if (font == null)
            return null;
        Map<String, String> map = ValueManager.decodeComplexValue(font);
        String weight = map.get("weight") != null ? map.get("weight") : "normal";
        // The default size is a double, so it prints with a decimal point, e.g. "13.0".
        String size = map.get("size") != null ? map.get("size") : "" + Font.getDefault().getSize();
        String family = map.get("family") != null ? map.get("family") : Font.getDefault().getFamily();
        return "-fx-font: " + weight + " " + size + " \"" + family + "\"";
    }
}
