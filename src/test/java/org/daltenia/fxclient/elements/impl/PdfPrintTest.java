/*
 * Runs only where no local printer is found, since assumeTrue skips it otherwise. The page renders
 * demo.pdf at once and prints without a dialog on the button's action. The test requires pdf1's
 * action to be a notification that starts with the ERROR status.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.daltenia.client.print.ImagePrinter;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * The server triggers printing of a PDFRENDERER without print dialog and is told the result. This
 * machine has no printer: the result is an error, not a hang or silence.
 */
public class PdfPrintTest
{
    @Test
    public void printWithoutPrinterNotifiesServerOfError() throws Exception
    {
        assumeTrue(ImagePrinter.findLocalPrinterNames().isEmpty());
        StandInPages.copy("files/demo.pdf");
        Page page = InputsTest.open("pdfprint", "<pdfrenderer id=\"pdf1\" pdfurl=\"/files/demo.pdf\" triggerrenderpdf=\"1\" withprintdialog=\"false\" "
                + "withserverprintnotification=\"true\" triggerprint=\"#{b1.action}\"/>", "#{pdf1.action}");
        InputsTest.send(page, () -> {});
        String label = StandInPages.labelWhenSet(page);
        // The whole label is the failure message.
        assertTrue(label.startsWith("pdfprinternotification(ERROR,"), label);
    }
}
