/*
 * Writes a page with a touch field, a touch selector, a touch signature and a button whose label
 * joins the three values. Keys of the field are fired by their button text, the selector's down
 * button is fired, and mouse events go straight to the signature pad. All input happens before the
 * call, so one round trip of the button carries all three values. The second test fires a
 * KEY_TYPED event at the field's inner text field.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TextInputControl;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_TouchSignature;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Touch elements of a stand-in page: keys of a touch field, the buttons of a touch selector and
 * the strokes of a signature reach the server with the next call.
 */
public class TouchTest
{
    static void pressKey(Page page, String text)
    {
        // Fires every button child of the touch field whose text equals the key. A key with no
        // such button does nothing, and a duplicated text fires more than once.
        for (CC_Control c : InputsTest.control(page, "t1").getCCChildren())
            if (c instanceof CC_Button && text.equals(((CC_Button) c).getNode().getText()))
                ((CC_Button) c).getNode().fire();
    }

    static void mouse(Node node, EventType<MouseEvent> type, double x, double y)
    {
        // Passes the local pad point converted to scene coordinates, with screen coordinates 0, as
        // a primary-button event fired straight at the node.
        Point2D p = node.localToScene(x, y);
        Event.fireEvent(node, new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true,
                false, true, null));
    }

    @Test
    public void keysSelectionAndSignatureReachServer() throws Exception
    {
        StandInPages.write("touch", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<row id=\"r1\"><touchfield id=\"t1\" value=\"#{t1}\" width=\"400\"/>"
                + "<touchselector id=\"t2\" validvaluesbinding=\"v1,a,Alpha,,,b,Beta,,\" value=\"a\" width=\"150\"/></row>"
                + "<row id=\"r2\"><touchsignature id=\"t3\" width=\"200\" height=\"80\"/></row>"
                + "<row id=\"r3\"><button id=\"b1\" text=\"Send\"/><simplelabel id=\"l1\" text=\"#{t1}|#{t2}|#{t3}\"/></row></pane></row></page>");
        Page page = StandInPages.open("touch");
        FX.run(() ->
        {
            // The key sequence leaves Hi in the field, the first part of the expected label.
            for (String key : new String[] { "\u21E7", "H", "\u21E7", "i", "x", "\u232B" })
                pressKey(page, key);
            // second row of the selector: the down button
            ((CC_Button) InputsTest.control(page, "t2").getCCChildren().get(2).getCCChildren().get(0)).getNode().fire();
            Node pad = ((CC_TouchSignature) InputsTest.control(page, "t3")).getNode();
            // At pixels of 5, both 10,10 and 12,12 fall into cell 2;2, so only one point is sent
            // for them, and 20,20 gives 4;4.
            mouse(pad, MouseEvent.MOUSE_PRESSED, 10, 10);
            mouse(pad, MouseEvent.MOUSE_DRAGGED, 12, 12);
            mouse(pad, MouseEvent.MOUSE_DRAGGED, 20, 20);
            mouse(pad, MouseEvent.MOUSE_RELEASED, 20, 20);
        });
        StandInPages.roundTrip(page, () -> ((CC_Button) InputsTest.control(page, "b1")).getNode().fire());
        // pixels of 5: (2,2), (4,4), the stroke end and the end of all strokes
        assertEquals("Hi|b|2;2;4;4;-20;-20;-100;-100", StandInPages.label(page));
    }

    @Test
    public void keyboardTypingInTouchFieldReachesServer() throws Exception
    {
        Page page = InputsTest.open("touchtyped", "<touchfield id=\"t1\" value=\"#{t1}\" width=\"400\"/>", "#{t1}");
        // The editable part of the touch field is found by its .text-field style class.
        TextInputControl field = FX.call(() -> (TextInputControl) InputsTest.control(page, "t1").lookup(".text-field"));
        InputsTest.send(page, () -> Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_TYPED, "a", "", KeyCode.UNDEFINED, false, false, false, false)));
        assertEquals("a", StandInPages.label(page));
    }
}
