/*
 * Round-trips a text through the system clipboard. Pressing b1 sends f1's text to demo.clip, and
 * CLIPBOARDSET, triggered by b1.action, copies it to the clipboard. Pressing b2 triggers
 * CLIPBOARDGET, whose read value is stored in demo.clipread and shown in label l1.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.input.Clipboard;

import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * The server copies a text to the clipboard (CLIPBOARDSET) and reads it back (CLIPBOARDGET): the
 * text goes with the call that follows the trigger.
 */
public class ClipboardTest
{
    @Test
    public void textSetToClipboardIsReadBack() throws Exception
    {
        Page page = InputsTest.open("clipboard", "<combofield id=\"f1\" text=\"#{demo.clip}\"/><clipboardset id=\"cs1\" value=\"#{demo.clip}\" trigger=\"#{b1.action}\"/>"
                + "<clipboardget id=\"cg1\" value=\"#{demo.clipread}\" trigger=\"#{b2.action}\"/><button id=\"b2\" text=\"Read\"/>", "#{demo.clipread}");
        InputsTest.send(page, () -> InputsTest.text(page, "f1").setText("copied"));
        assertEquals("copied", FX.call(() -> Clipboard.getSystemClipboard().getString()));
        // b2 is not part of send, so a separate round trip fires it; the clipboard text travels
        // with that call.
        StandInPages.roundTrip(page, () -> ((CC_Button) InputsTest.control(page, "b2")).getNode().fire());
        assertEquals("copied", StandInPages.labelWhenSet(page));
    }
}
