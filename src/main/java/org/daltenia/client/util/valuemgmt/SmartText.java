/*
 * Keeps a plain text together with a list of formatted ranges, each a begin offset, an exclusive
 * end offset and a format code, and converts this pair to and from several string forms. The CSV,
 * tag XML and editor HTML parsers each rebuild the plain text and the range list; the XML, HTML
 * and CSV writers read them back, and the tag writers walk the ranges from last to first while
 * inserting markup into the text. Adding or clearing ranges bumps a change counter, and
 * toSmartTextCSV reuses its last result while that counter stays the same. Parsing editor HTML
 * also records the positions of selection markers.
 */
package org.daltenia.client.util.valuemgmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.client.util.log.CLog;

/**
 * Store for rich text
 *
 * <p>
 * Design principles:
 * <ul>
 * <li>every instance of SmartText holds the unformatted text - getText() always returns
 * the original text
 *
 */
public class SmartText implements Serializable {

    /**
     * A format code is a base value that is a multiple of ten plus a colour addon from 0 to 3 in
     * the ones digit; for example 21 is underlined with the red addon.
     */
    public static final int F_REGULAR = 0;

    public static final int F_BOLD = 10;

    public static final int F_UNDERLINED = 20;

    public static final int F_SUBSCRIPT = 30;

    public static final int F_SUPERSCRIPT = 40;

    public static final int F_HIGHLIGHTED = 50;

    public static final int F_HIGHLIGHTEDANCHOR = 60;

    /**
     * Colour addons are added to a base format; getColorAddon recovers them as the code modulo
     * ten.
     */
    public static final int F_ADDCOLOR_RED = 1;

    public static final int F_ADDCOLOR_GREEN = 2;

    public static final int F_ADDCOLOR_BLUE = 3;

    /**
     * One formatted range of the owning text: the offsets index into the plain text, and the end
     * is exclusive, as it is used with substring.
     */
    static public class SmartTextFormatInfo implements Serializable {

        int i_beginOffset;

        int i_endOffset;

        int i_format;

        public SmartTextFormatInfo(int beginOffset, int endOffset, int format) {
            i_beginOffset = beginOffset;
            i_endOffset = endOffset;
            i_format = format;
        }

        /**
         * Each isX check accepts the base code plus any colour addon, so all codes from 10 to 13
         * count as bold.
         */
        public boolean isBold() {
            return i_format >= F_BOLD && i_format <= F_BOLD + 3;
        }

        public boolean isUnderlined() {
            return i_format >= F_UNDERLINED && i_format <= F_UNDERLINED + 3;
        }

        public boolean isSubscript() {
            return i_format >= F_SUBSCRIPT && i_format <= F_SUBSCRIPT + 3;
        }

        public boolean isSuperscript() {
            return i_format >= F_SUPERSCRIPT && i_format <= F_SUPERSCRIPT + 3;
        }

        /**
         * Highlighted anchors also count as highlighted, so codes in the 60 range answer true both
         * here and in isAnchor.
         */
        public boolean isHighlighted() {
            return (i_format >= F_HIGHLIGHTED && i_format <= F_HIGHLIGHTED + 3) || (i_format >= F_HIGHLIGHTEDANCHOR && i_format <= F_HIGHLIGHTEDANCHOR + 3);
        }

        public boolean isAnchor() {
            return (i_format >= F_HIGHLIGHTEDANCHOR && i_format <= F_HIGHLIGHTEDANCHOR + 3);
        }

        /**
         * Example: format 32 is subscript with addon 2, the green colour.
         */
        public int getColorAddon() {
            return i_format % 10;
        }

        public int getBeginOffset() {
            return i_beginOffset;
        }

        public int getEndOffset() {
            return i_endOffset;
        }

        public int getFormat() {
            return i_format;
        }

    }

    /**
     * TAGS_OPEN, TAGS_CLOSE and TAGS_FORMATS are parallel arrays: the same index links an opening
     * tag, its closing tag and the format it stands for, and setSmartTextXML relies on that.
     */
    static String[] TAGS_OPEN = new String[] {"<b>", "<u>", "<sub>", "<sup>", "<highlighted>", "<highlightedanchor>"};

    static String[] TAGS_CLOSE = new String[] {"</b>", "</u>", "</sub>", "</sup>", "</highlighted>", "</highlightedanchor>"};

    static final int[] TAGS_FORMATS = new int[] {F_BOLD, F_UNDERLINED, F_SUBSCRIPT, F_SUPERSCRIPT, F_HIGHLIGHTED, F_HIGHLIGHTEDANCHOR};

    /**
     * Counts changes to the range list; together with m_changeIndexLastGet it decides whether
     * m_smartTextCSVLastGet still matches the content.
     */
    int m_changeIndex = 0;

    /**
     * Starts at -1, which differs from the initial counter, so a new object builds its CSV on the
     * first request unless a CSV parse has set it.
     */
    int m_changeIndexLastGet = -1;

    String m_smartTextCSVLastGet = null;

    String m_text;

    ArrayList<SmartTextFormatInfo> m_formatInfos = new ArrayList<SmartTextFormatInfo>();

    /**
     * Positions in the plain text of the selection markers found in editor HTML; both stay -1
     * until such a marker is parsed.
     */
    int m_htmlSelectionStart = -1;

    int m_htmlSelectionEnd = -1;

    private SmartText() {
    }

    /**
     * Leaves the range list empty and the CSV cache unset, so the CSV is built when it is first
     * requested.
     */
    public static SmartText createSmartTextByPlainText(String plainText) {
        SmartText result = new SmartText();
        result.m_text = plainText;
        return result;
    }

    public static SmartText createSmartTextByCSV(String csvText) {
        SmartText result = new SmartText();
        result.setSmartTextCSV(csvText);
        return result;
    }

    public static SmartText createSmartTextByXML(String xmlText) {
        SmartText result = new SmartText();
        result.setSmartTextXML(xmlText);
        return result;
    }

    /**
     * Expects a full HTML document, since setSmartTextEditorHTML cuts out the content of the body
     * element.
     */
    public static SmartText createSmartTextByHTML(String htmlText) {
        SmartText result = new SmartText();
        result.setSmartTextEditorHTML(htmlText);
        return result;
    }

    /**
     * simple getter
     */
    public String getText() {
        return m_text;
    }

    /**
     * returns the position of the start of selection
     * 
     * <p>
     * the start will only been set if a set... method with HTML has been called before
     */
    public int getHtmlSelectionStart() {
        return m_htmlSelectionStart;
    }

    /**
     * returns the position of the end of selection
     * 
     * <p>
     * the end will only been set if a set... method with HTML has been called before
     */
    public int getHtmlSelectionEnd() {
        return m_htmlSelectionEnd;
    }

    /**
     * Callers must keep 0 <= begin <= end <= text length, because the writers cut the text at
     * these offsets; bumping the counter first makes any cached CSV stale.
     */
    public void addTextFormatInfo(int beginOffset, int endOffset, int format) {
        updateChangeIndex();
        m_formatInfos.add(new SmartTextFormatInfo(beginOffset, endOffset, format));
    }

    public void clearFormatInfos() {
        updateChangeIndex();
        m_formatInfos.clear();
    }

    /**
     * converting the format CSV into a SmartText object
     */
    public void setSmartTextCSV(String csvText) {
        // Null or empty input leaves no text and no ranges; the input itself is then cached below,
        // so toSmartTextCSV hands it back unchanged.
        if (csvText == null || csvText.length() == 0) {
            m_text = null;
            m_formatInfos.clear();
        } else {
            try {
                // The first value is the plain text, followed by one triple of begin, end and
                // format for each range; for example the values Hello world, 6, 11, 10 give one
                // bold range over world.
                String[] values = ValueManager.decodeCSV(csvText);
                m_text = values[0];
                m_formatInfos.clear();
                for (int i = 1; i < values.length; i += 3) {
                    // Values that decodeInt cannot read fall back to 0.
                    int beginOffset = ValueManager.decodeInt(values[i], 0);
                    int endOffset = ValueManager.decodeInt(values[i + 1], 0);
                    int format = ValueManager.decodeInt(values[i + 2], 0);
                    addTextFormatInfo(beginOffset, endOffset, format);
                }
            } catch (Throwable t) {
                CLog.L.log(CLog.LL_ERR, "Problem when parsing smart text: " + csvText);
                CLog.L.log(CLog.LL_ERR, "", t);
            }
        }
        // Caching the input after the loop, with the counter as it stands after all the additions,
        // makes toSmartTextCSV return this exact string until the ranges change again.
        m_smartTextCSVLastGet = csvText;
        m_changeIndexLastGet = m_changeIndex;
    }

    /**
     * setting the format information by an XML structure: the basic text will be returned without the tags
     */
    public void setSmartTextXML(String xmlText) {
        if (xmlText == null) {
            m_text = null;
            m_formatInfos.clear();
        } else {
            try {
                int currentIndex = 0;
                // clearFormatInfos bumps the counter, unlike the null branch, so the next
                // toSmartTextCSV rebuilds its result.
                clearFormatInfos();
                StringBuffer sb = new StringBuffer();
                while (true) {
                    // check to find TAG_OPEN (closest to currentIndex)
                    int foundCharIndex = Integer.MAX_VALUE;
                    int foundTagCounter = 0;
                    int counter = 0;
                    // Of all six opening tags, the one found earliest from currentIndex wins;
                    // other tags further on are handled in later rounds of the loop.
                    for (String tag : TAGS_OPEN) {
                        int index = xmlText.indexOf(tag, currentIndex);
                        if (index >= 0 && index < foundCharIndex) {
                            foundCharIndex = index;
                            foundTagCounter = counter;
                        }
                        counter++;
                    }
                    // no tag found any more? - then take over the rest of the text
                    if (foundCharIndex == Integer.MAX_VALUE) {
                        sb.append(xmlText.substring(currentIndex));
                        break;
                    }
                    // found tag: append all characters up to there to the result tool
                    sb.append(xmlText.substring(currentIndex, foundCharIndex));
                    // now check if there is the end tag ...
                    int foundEndTagCharIndex = xmlText.indexOf(TAGS_CLOSE[foundTagCounter], currentIndex);
                    // Without a closing tag the loop stops, and the text from the opening tag
                    // onward is left out of the result.
                    if (foundEndTagCharIndex < 0) {
                        break;
                    }
                    // Offsets are measured in the tag-free buffer. Example: a<b>bc</b>d appends a,
                    // then bc at offsets 1 to 3, then d, giving abcd with one bold range from 1 to
                    // 3.
                    int offsetBegin = sb.length();
                    // Content between the two tags is copied as it is, so an inner tag stays in
                    // the text and is not parsed.
                    sb.append(xmlText.substring(foundCharIndex + TAGS_OPEN[foundTagCounter].length(), foundEndTagCharIndex));
                    int offsetEnd = sb.length();
                    currentIndex = foundEndTagCharIndex + TAGS_CLOSE[foundTagCounter].length();
                    // and add a full tag ...
                    addTextFormatInfo(offsetBegin, offsetEnd, TAGS_FORMATS[foundTagCounter]);
                }
                // The text is assigned only after the loop finishes, so on an exception m_text
                // keeps its earlier value.
                m_text = sb.toString();
            } catch (Throwable t) {
                CLog.L.log(CLog.LL_ERR, "", t);
                // something went wrong .... - we just leave the original text in this case
            }
        }
    }

    /**
     * converts the SmartText content into a CSV value
     */
    public String toSmartTextCSV() {
        // While no range has been added or cleared since the last parse or build, the cached
        // string is returned as it is.
        if (m_changeIndex == m_changeIndexLastGet) {
            return m_smartTextCSVLastGet;
        }
        if (m_text == null) {
            return null;
        }
        // The values follow the layout that setSmartTextCSV reads: the text first, then begin, end
        // and format for each range.
        List<String> values = new ArrayList<String>();
        values.add(getText());
        for (SmartTextFormatInfo stfi : m_formatInfos) {
            values.add("" + stfi.i_beginOffset);
            values.add("" + stfi.i_endOffset);
            values.add("" + stfi.i_format);
        }
        m_smartTextCSVLastGet = ValueManager.encodeCSV(values);
        m_changeIndexLastGet = m_changeIndex;
        return m_smartTextCSVLastGet;
    }

    /**
     * converts the SmartText into XML
     */
    public String toSmartTextXML() {
        String result = m_text;
        // Ranges are handled from last to first, so inserting tags for one range does not shift
        // the offsets of ranges earlier in the text, provided the list is in ascending,
        // non-overlapping order.
        for (int i = getFormatInfos().size() - 1; i >= 0; i--) {
            SmartTextFormatInfo stfi = getFormatInfos().get(i);
            String tagBegin = null;
            String tagEnd = null;
            // Bold is matched by the exact code 10 and the other formats by their ranges including
            // colour addons; a highlighted anchor is written as a plain highlighted tag, and
            // colour addons produce no tag of their own.
            if (stfi.i_format == SmartText.F_BOLD) {
                tagBegin = "<b>";
                tagEnd = "</b>";
            } else if (stfi.isUnderlined()) {
                tagBegin = "<u>";
                tagEnd = "</u>";
            } else if (stfi.isSubscript()) {
                tagBegin = "<sub>";
                tagEnd = "</sub>";
            } else if (stfi.isSuperscript()) {
                tagBegin = "<sup>";
                tagEnd = "</sup>";
            } else if (stfi.isHighlighted()) {
                tagBegin = "<highlighted>";
                tagEnd = "</highlighted>";
            }
            if (tagBegin != null) {
                // Example: text abcd with a bold range from 1 to 3 becomes a<b>bc</b>d.
                result = result.substring(0, stfi.i_beginOffset) + tagBegin + result.substring(stfi.i_beginOffset, stfi.i_endOffset) + tagEnd + result.substring(stfi.i_endOffset);
            }
        }
        return result;
    }

    /**
     * Gives the CSV form, so the result can be null when there is no text.
     */
    @Override
    public String toString() {
        return toSmartTextCSV();
    }

    /**
     * convert into HTML to be placed into Labels
     */
    public String toLabelHTMLString() {
        // One-line label form with inline styles: whitespace becomes non-breaking spaces, and
        // colours use font tags.
        return toHTMLString(true, false);
    }

    /**
     * convert into HTML to be placed into Editor
     */
    public String toHTMLString() {
        // Editor form: keeps line breaks and marks each range with a span whose class is cc_
        // followed by its format code.
        return toHTMLString(false, true);
    }

    /**
     * Returns the text in HTML representation best suits for the formatting
     */
    public String toHTMLString(boolean oneLine, boolean useStyleClasses) {
        if (m_text == null) {
            return null;
        }
        // text does not contain any format information - we don't need to translate
        if (m_formatInfos.size() == 0) {
            // This result has no html wrapper and keeps its raw line breaks, unlike the result of
            // the formatted path.
            return m_text;
        }
        String result = m_text;
        // Whitespace is swapped for char 160 before any tag is inserted, so the spaces inside
        // inserted tag attributes survive, and each swap replaces one character with one, which
        // keeps all offsets valid.
        if (oneLine) {
            result = result.replace(' ', (char) 160);
            result = result.replace('\t', (char) 160);
            result = result.replace('\n', (char) 160);
        } else {
            // Tabs become single spaces, which again keeps the length and therefore the offsets.
            result = result.replace('\t', ' ');
        }
        // Within one range the end tags go in before the begin tags, so the begin offset still
        // points at the right character after the end offset has grown the string.
        for (int i = m_formatInfos.size() - 1; i >= 0; i--) {
            SmartTextFormatInfo stfi = m_formatInfos.get(i);
            if (!useStyleClasses) {
                int colorAddon = stfi.getColorAddon();
                String colorBegin = null;
                String colorEnd = null;
                // The colour comes from the ones digit of the code; addon 0 adds no font tag.
                if (colorAddon != SmartText.F_REGULAR) {
                    switch (colorAddon) {
                        case F_ADDCOLOR_RED:
                            colorBegin = "<font color=\"#800000\">";
                            colorEnd = "</font>";
                            break;
                        case F_ADDCOLOR_GREEN:
                            colorBegin = "<font color=\"#008000\">";
                            colorEnd = "</font>";
                            break;
                        case F_ADDCOLOR_BLUE:
                            colorBegin = "<font color=\"#000080\">";
                            colorEnd = "</font>";
                            break;
                    }
                }
                // A tag inserted at an offset where earlier tags were inserted lands in front of
                // them, so the last insertion at an offset ends up leftmost.
                if (stfi.isBold()) {
                    result = insertText(result, "</b>", stfi.i_endOffset);
                }
                if (stfi.isSubscript()) {
                    result = insertText(result, "</sub>", stfi.i_endOffset);
                }
                if (stfi.isSuperscript()) {
                    result = insertText(result, "</sup>", stfi.i_endOffset);
                }
                if (stfi.isUnderlined()) {
                    result = insertText(result, "</u>", stfi.i_endOffset);
                }
                if (stfi.isHighlighted()) {
                    result = insertText(result, "</span>", stfi.i_endOffset);
                }
                if (colorAddon != F_REGULAR) {
                    result = insertText(result, colorEnd, stfi.i_endOffset);
                }
                // Example: Hello world with format 10 from 6 to 11 becomes Hello <b>world</b>,
                // with the space turned into char 160 in label mode and the whole text wrapped in
                // html tags.
                if (stfi.isBold()) {
                    result = insertText(result, "<b>", stfi.i_beginOffset);
                }
                if (stfi.isSubscript()) {
                    result = insertText(result, "<sub>", stfi.i_beginOffset);
                }
                if (stfi.isSuperscript()) {
                    result = insertText(result, "<sup>", stfi.i_beginOffset);
                }
                if (stfi.isUnderlined()) {
                    result = insertText(result, "<u>", stfi.i_beginOffset);
                }
                if (stfi.isHighlighted()) {
                    result = insertText(result, "<span style=\"background-color:#FFFFC0\">", stfi.i_beginOffset);
                }
                // An anchor range also gets an empty span with the id ccscrollanchor at its start,
                // in addition to the highlight span.
                if (stfi.isAnchor()) {
                    result = insertText(result, "<span id=\"ccscrollanchor\"/>", stfi.i_beginOffset);
                }
                if (colorAddon != F_REGULAR) {
                    result = insertText(result, colorBegin, stfi.i_beginOffset);
                }
            } else {
                // Each range gets a self-closed span carrying the class cc_ and its format code at
                // the start, and a closing span tag at the end; an anchor range carries the
                // ccscrollanchor id on that opening span.
                result = insertText(result, "</span>", stfi.i_endOffset);
                if (!stfi.isAnchor()) {
                    result = insertText(result, "<span class=\"cc_" + stfi.getFormat() + "\"/>", stfi.i_beginOffset);
                } else {
                    result = insertText(result, "<span id=\"ccscrollanchor\" class=\"cc_" + stfi.getFormat() + "\"/>", stfi.i_beginOffset);
                }
            }
        }
        // CR and line breaks change the text's length, so they are handled after the tags are in
        // place; a one-line text has no line breaks left by now.
        result = result.replace("\r", "");
        result = result.replace("\n", "<br>");
        return "<html>" + result + "</html>";
    }

    /**
     * The index must lie between 0 and the string length, otherwise substring throws.
     */
    private static String insertText(String s, String insertString, int index) {
        return s.substring(0, index) + insertString + s.substring(index);
    }

    /**
     * Works on the tag XML form directly: a string without any closing tag is returned untouched;
     * otherwise only the highlighted tags are rewritten to a styled span, since b, u, sub and sup
     * are already HTML tags.
     */
    public static String convertSmartTextXMLToLabelHTML(String smartText) {
        if (smartText == null) {
            return null;
        }
        if (smartText.indexOf("</") < 0) {
            return smartText;
        }
        String result = smartText;
        result = result.replace("<highlighted>", "<span style=\"background-color:#FFFFC0\">");
        result = result.replace("</highlighted>", "</span>");
        result = "<html>" + result + "</html>";
        return result;
    }

    /**
     * Parses the CSV form and renders it in the one-line label style.
     */
    public static String convertSmartTextCSVToLabelHTML(String smartText, boolean convertSpaces) {
        if (smartText == null) {
            return null;
        }
        SmartText st = createSmartTextByCSV(smartText);
        return st.toLabelHTMLString();
    }

    /**
     * Expects a document with a body element, and only the content between the body tags is used.
     * &nbsp; becomes char 160 first so it survives the collapsing of repeated spaces below.
     */
    private void setSmartTextEditorHTML(String html) {
        // remove HTML markers and other things ....
        html = html.replace("&nbsp;", "" + (char) 160);
        // The start is the character after the closing bracket of the body tag; adding 5 moves the
        // search past <body so that it finds that bracket.
        int index1 = html.indexOf("<body");
        index1 = html.indexOf(">", index1 + 5) + 1;
        int index2 = html.indexOf("</body");
        html = html.substring(index1, index2);
        // Line breaks are dropped and runs of spaces are collapsed to one, as HTML renders them;
        // char 160 is left untouched.
        html = html.replace("\r", "");
        html = html.replace("\n", "");
        while (html.indexOf("  ") >= 0) {
            html = html.replace("  ", " ");
        }
        // read all the formatting information
        List<String> tags = new ArrayList();
        List<Integer> indices = new ArrayList();
        int currentIndex = 0;
        while (true) {
            int tagIndex = html.indexOf("<", currentIndex);
            if (tagIndex < 0) {
                break;
            }
            int tagIndex2 = html.indexOf('>', tagIndex + 1);
            if (tagIndex2 < 0) {
                break;
            }
            String tag = html.substring(tagIndex, tagIndex2 + 1);
            tags.add(tag);
            indices.add(tagIndex);
            // Removing the tag at once makes tagIndex a position in the final text; the search
            // resumes at tagIndex because the character after the tag has moved there. Example:
            // a<cc_10>bc</cc_10>d gives tags at 1 and 3 and the text abcd.
            html = html.substring(0, tagIndex) + html.substring(tagIndex2 + 1);
            currentIndex = tagIndex;
        }
        // Entities other than &nbsp; stay in the text as written.
        m_text = html;
        // now we know the clean (?) text and we have all the formatting information ..
        // now we simply search for the start tags, find the end tag and create the correspondent
        // formatting entries ....
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            // Selection markers set their positions directly and are not paired with any other
            // tag.
            if (tag.equals("<selectionBegin/>")) {
                m_htmlSelectionStart = indices.get(i);
            } else if (tag.equals("<selectionEnd/>")) {
                m_htmlSelectionEnd = indices.get(i);
            } else if (!tag.startsWith("</")) {
                // closingTagIndex starts at i, so an opening tag without a match gives an empty
                // range at its own position.
                int closingTagIndex = i;
                for (int j = i + 1; j < tags.size(); j++) {
                    String closingTag = tags.get(j);
                    // The match is the first later tag equal to the opening tag with a slash after
                    // the <, so <cc_10> pairs with </cc_10>.
                    if (closingTag.equals("</" + tag.substring(1))) {
                        closingTagIndex = j;
                        break;
                    }
                }
                if (closingTagIndex >= 0) {
                    // Only tags named cc_ followed by a number produce ranges, the number between
                    // cc_ and > being the format code; all other tags are simply stripped.
                    if (tag.startsWith("<cc_")) {
                        String numberString = tag.substring(4, tag.length() - 1);
                        int number = ValueManager.decodeInt(numberString, -1);
                        if (number >= 0) {
                            addTextFormatInfo(indices.get(i), indices.get(closingTagIndex), number);
                        }
                    }
                }
            }
        }
    }

    public static String convertHTMLToPlainText(String html) {
        return ValueManager.removeAllHtmlTagsIfHtmlString(html);
    }

    /**
     * Returns the begin offset of the last anchor range in list order, or 0 when there is none.
     */
    public int getScrollAnchorPosition() {
        int result = 0;
        for (SmartTextFormatInfo fi : m_formatInfos) {
            if (fi.isAnchor()) {
                result = fi.i_beginOffset;
            }
        }
        return result;
    }

    /**
     * Returns the underlying format infos. Allows writable access to write in a more efficient manner.
     * 
     * ATTENTION: if you change this information then the underlying text will not correspond to the format entries any more !
     */
    public ArrayList<SmartTextFormatInfo> getFormatInfos() {
        // Changes made through this list bypass updateChangeIndex, so a CSV cached by
        // toSmartTextCSV stays as it was.
        return m_formatInfos;
    }

    private void updateChangeIndex() {
        m_changeIndex++;
    }

}
