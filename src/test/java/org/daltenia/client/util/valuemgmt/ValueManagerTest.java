/*
 * Pins down ValueManager's string codecs. These are scalar decoders with defaults, CSV and
 * method-call encodings that must round-trip, hex, image names carrying flags, and page-URL query
 * options merged into a client parameter map. The last test also feeds that map into
 * LocalClientConfiguration's static state and resets the animate flag at the end, because the
 * state outlives the test.
 */
package org.daltenia.client.util.valuemgmt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.client.context.LocalClientConfiguration;
import org.junit.jupiter.api.Test;

class ValueManagerTest {

    @Test
    void decodingFallsBackToTheDefaultForNullAndBadInput() {
        // Surrounding blanks are trimmed and case is ignored.
        assertTrue(ValueManager.decodeBoolean(" TRUE ", false));
        assertTrue(ValueManager.decodeBoolean("yes", true));
        assertFalse(ValueManager.decodeBoolean(null, false));
        assertEquals(42, ValueManager.decodeInt(" 42", 0));
        // A value that is not wholly a number gives the default: "4x2" yields 7, not a partial 4.
        assertEquals(7, ValueManager.decodeInt("4x2", 7));
        assertEquals(1.5, ValueManager.decodeDouble("1.5", 0));
        assertEquals(-1.0, ValueManager.decodeDouble(null, -1.0));
        assertEquals(100, ValueManager.decodeSize("100", 0));
        // A percentage comes back negative, so "50%" decodes to -50 and a plain "100" to 100.
        assertEquals(-50, ValueManager.decodeSize("50%", 0));
        assertEquals(20, ValueManager.decodeSize("wide", 20));
        // The one-argument overload answers null with Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, ValueManager.decodeSize(null));
    }

    @Test
    void csvRoundTripKeepsSeparatorsEscapesAndEmptyItems() {
        // The items hold both separators, a backslash, an empty string and the literal text
        // backslash-x2C, which must come back unchanged rather than be read as an escaped comma.
        String[] values = { "a,b", "c;d", "back\\slash", "", "\\x2C literal" };
        String csv = ValueManager.encodeCSV(List.of(values));
        // A limit of -1 keeps trailing empty fields, so exactly five fields proves that the comma
        // inside "a,b" was escaped and the empty item kept its slot.
        assertEquals(5, csv.split(",", -1).length);
        assertArrayEquals(values, ValueManager.decodeCSV(csv));
        // The semicolon also separates items here, which is why "c;d" above had to survive the
        // round trip; the second argument names the item that decodes to null.
        assertArrayEquals(new String[] { "v1", null, "x" }, ValueManager.decodeCSV("v1,@null@;x", "@null@"));
        // A null input gives an empty array, not null.
        assertEquals(0, ValueManager.decodeCSV(null).length);
    }

    @Test
    void methodRoundTripKeepsCommasAndParentheses() {
        String[] params = { "a,b", "f(x)", "", "50%" };
        String method = ValueManager.encodeMethod("message", params);
        assertEquals("message", ValueManager.decodeMethodName(method));
        assertArrayEquals(params, ValueManager.decodeMethodParams(method));
        // Empty parentheses give zero parameters, not one empty string.
        assertEquals(0, ValueManager.decodeMethodParams("menuload()").length);
        // A backslash-x2C written by hand inside a parameter decodes to a comma and does not split
        // the parameter.
        assertArrayEquals(new String[] { "hex", "c:/a,b.txt" }, ValueManager.decodeMethodParams("upload(hex,c:/a\\x2Cb.txt)"));
    }

    @Test
    void hexRoundTripAndBadHex() {
        byte[] bytes = { 0, 1, 127, -128, -1 };
        assertArrayEquals(bytes, ValueManager.decodeHexString(ValueManager.encodeHexString(bytes)));
        // "abc" has an odd number of hex digits, which is rejected with an
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ValueManager.decodeHexString("abc"));
    }

    @Test
    void imageNameLosesItsFlagsButNotItsQuery() {
        // With these arguments {dir} resolves to ltr, the &mirrorrtl flag and the #buffer suffix
        // are cut from the name, and #buffer sets the buffer field.
        ValueManager.ImageData data = ValueManager.decodeImageName("res/{dir}/tree.png&mirrorrtl#buffer", true);
        assertEquals("res/ltr/tree.png", data.imageName);
        assertTrue(data.buffer);
        // An & followed by something other than a known flag stays in the name, so a URL query
        // survives.
        assertEquals("img?a=1&b=2", ValueManager.decodeImageName("img?a=1&b=2", true).imageName);
    }

    @Test
    void startOptionsInThePageUrlBecomeClientParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("animate", "true");
        parameters.put("style", "ccdemosfx");
        // Traced: animate=false overrides the true already in the map, A%20B is decoded to "A B",
        // a key without "=" is dropped, and style stays because the query does not name it.
        ValueManager.addURLClientParametersToParameterMap("/demos/faces/p.jsp?animate=false&title=A%20B&http-header:app=t1&flag", parameters);
        assertEquals("false", parameters.get("animate"));
        assertEquals("A B", parameters.get("title"));
        assertEquals("ccdemosfx", parameters.get("style"));
        assertFalse(parameters.containsKey("flag"));

        // initClientParameters takes animate from the map, so getAnimate turns false.
        LocalClientConfiguration.initClientParameters(parameters);
        assertFalse(LocalClientConfiguration.getAnimate());
        assertEquals(parameters, LocalClientConfiguration.getStartClientParameters());
        // Restores the static animate flag, so later tests in the same JVM start with animation
        // on.
        LocalClientConfiguration.initAnimate(true);
    }
}
