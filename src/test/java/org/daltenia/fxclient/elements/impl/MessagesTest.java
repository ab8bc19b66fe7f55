package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * A MESSAGE of the server's answer goes over the local message bus to a MESSAGELISTENER, which
 * calls the server with the message after its delay, marked as autotriggered.
 */
public class MessagesTest
{
    @Test
    public void messageOfAnswerReachesServerThroughListener() throws Exception
    {
        Page page = InputsTest.open("messages", "<combofield id=\"f1\" text=\"#{demo.msg}\"/><message id=\"m1\" message=\"#{demo.msg}\"/>"
                + "<messagelistener id=\"ml1\" commandfilter=\"greet\" delay=\"300\"/>", "#{ml1.action}|#{ml1.autotriggered}");
        InputsTest.send(page, () -> InputsTest.text(page, "f1").setText("greet(world,2)"));
        StandInPages.waitFor(() -> !StandInPages.labelText(page).equals("|"));
        assertEquals("message(greet,world,2)|true", StandInPages.label(page));
    }
}
