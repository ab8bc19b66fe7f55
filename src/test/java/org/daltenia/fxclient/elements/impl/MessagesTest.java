/*
 * Opens pages through InputsTest.open and reads the result from the page's label. In the first
 * test, typing greet(world,2) into f1 sends it, the answer carries it back through #{demo.msg} as
 * a message, and the listener filtered on greet calls again after its delay of 300. In the second
 * test, a key press fired at the page container starts the inactivity count, and the test waits
 * for the resulting message.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.event.Event;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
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
        // With both bound values empty the label reads |, so waiting for any other text waits for
        // the listener's delayed call rather than the first answer.
        StandInPages.waitFor(() -> !StandInPages.labelText(page).equals("|"));
        assertEquals("message(greet,world,2)|true", StandInPages.label(page));
    }

    /**
     * The user's input restarts the count of seconds without activity, which the timer sends
     * over the message bus.
     */
    @Test
    public void noActivityMessageFollowsUserInput() throws Exception
    {
        Page page = InputsTest.open("noactivity", "<messagelistener id=\"ml1\" commandfilter=\"dalteniaNoActivity1\"/>", "#{ml1.action}");
        FX.run(() -> Event.fireEvent(page.getPageContainer(), new KeyEvent(KeyEvent.KEY_PRESSED, "a", "a", KeyCode.A, false, false, false, false)));
        assertEquals("message(dalteniaNoActivity1)", StandInPages.labelWhenSet(page));
    }
}
