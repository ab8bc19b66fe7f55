package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javafx.scene.input.DragEvent;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

/**
 * Matching of a drag sender ("name:value;..") with a drop receiver ("name:cursorbehaviour;..")
 * and the paint that marks the drop position.
 */
public class DragDropUtilTest
{
    @Test
    public void firstReceiverNameTheSenderHasMatches()
    {
        DragDropUtil.MatchInfo match = DragDropUtil.findMatch("a:1; b:2; c:3", "x:edges;c:sides;b:verticalsplit");
        assertEquals("c:3", match.getMatch());
        assertEquals("sides", match.getCursorBehaviour());
        assertNull(DragDropUtil.findMatch("a:1", "b:edges"));
        assertNull(DragDropUtil.findMatch(null, "a:edges"));
    }

    static String paint(String cursorBehaviour) throws Exception
    {
        return FX.call(() ->
        {
            CC_Control control = new CC_Control(null);
            control.resize(100, 100);
            DragEvent drag = new DragEvent(DragEvent.DRAG_OVER, null, 30, 70, 30, 70, null, null, null, null);
            CC_Event event = new CC_Event(CC_Control.EVENT_dragOver, drag, control, null);
            return DragDropUtil.findBgpaintForDrag(new DragDropUtil.MatchInfo("a:1", cursorBehaviour), control, event);
        });
    }

    @Test
    public void dragPaintMarksTheAreaUnderTheCursor() throws Exception
    {
        String all = "roundedrectangle(0,0,100%,100%,0,0,#FFFF0030)";
        assertEquals(all, paint(null));
        assertEquals(all + ";roundedrectangle(0,50%,100%,50%,0,0,#FFFF0060)", paint("verticalsplit"));
        assertEquals(all + ";roundedrectangle(30,70,10,10,0,0,#FFFF0060)", paint("grid(10)"));
    }
}
