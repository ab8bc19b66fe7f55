/*
 * Checks two rules of CC_Field. A change made by the user is handed up to the parent control as an
 * event only when the whole value matches the regex. Values set on the field are turned to
 * uppercase and cut to the maximum length.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_FieldTest
{
    @Test
    public void changeByUserIsHandedUpOnlyWhenTheRegexMatches() throws Exception
    {
        FX.run(() ->
        {
            List<Integer> events = new ArrayList<Integer>();
            // The anonymous parent records the id of every event that reaches reactOnEvent; that
            // list is how the test sees what the field hands up.
            CC_Control parent = new CC_Control(null)
            {
                @Override
                protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack)
                {
                    events.add(ccEvent.getId());
                }
            };
            CC_Field field = new CC_Field(null);
            // The field must be a child of the parent, or its events would have nowhere to go.
            parent.addCCControl(field);
            field.setRegex("[0-9]+");
            // "12a" contains digits, so it is rejected only because the regex has to match the
            // whole value, not just a part of it.
            field.setValue("12a");
            field.processChangeByUser(false);
            assertEquals(List.of(), events);
            field.setValue("123");
            field.processChangeByUser(false);
            // The matching value produces exactly one contentChanged event.
            assertEquals(List.of(ICCConstants.EVENT_contentChanged), events);
        });
    }

    @Test
    public void valueFollowsCaseAndMaximumLength() throws Exception
    {
        FX.run(() ->
        {
            CC_Field field = new CC_Field(null);
            field.setUppercase(true);
            field.setMaxlength(3);
            // Traced: "abcd" becomes "ABCD", and the maximum length of 3 cuts it to "ABC".
            field.setValue("abcd");
            assertEquals("ABC", field.getValue());
        });
    }
}
