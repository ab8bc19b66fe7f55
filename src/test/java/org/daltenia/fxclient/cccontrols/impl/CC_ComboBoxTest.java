/*
 * Drives CC_ComboBox on the FX thread and records its listener callbacks in m_calls. Showing and
 * hiding the popup with or without a new pick must produce the expected sequence of notifications.
 * In an editable box the typed text must map to the id of the matching item, or stand as the
 * selection itself. The list is checked after FX.run or FX.call has returned.
 */
package org.daltenia.fxclient.cccontrols.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_ComboBoxTest
{
    /**
     * JUnit Jupiter creates a fresh instance for every test method, so the recorded calls never
     * carry over between tests.
     */
    List<String> m_calls = new ArrayList<String>();

    /** Combo box as COMBOBOXElement fills it: items a/Alpha and b/Beta, "a" selected. */
    private CC_ComboBox createShownComboBox()
    {
        CC_ComboBox cb = new CC_ComboBox(null);
        cb.setListener(new CC_ComboBox.IListener()
        {
            public void reactOnValueChanging()
            {
                m_calls.add("changing");
            }

            public void reactOnValueChanged()
            {
                m_calls.add("changed");
            }

            public void reactOnValueUnchanged()
            {
                m_calls.add("unchanged");
            }
        });
        cb.addItem(new CC_ComboBox.ComboBoxValue("a", "Alpha", null, null));
        cb.addItem(new CC_ComboBox.ComboBoxValue("b", "Beta", null, null));
        // Setting the selection from code is expected not to notify, since every expected list
        // starts with "changing".
        cb.setSelectionAsString("a");
        Stage stage = new Stage();
        stage.setScene(new Scene(new Pane(cb), 300, 200));
        // A JavaFX ComboBox opens its popup only while it sits in a showing window, hence the
        // stage.
        stage.show();
        return cb;
    }

    @Test
    public void pickInPopupIsReportedAsChange() throws Exception
    {
        String selection = FX.call(() ->
        {
            CC_ComboBox cb = createShownComboBox();
            // Opening the popup is what the expected list reports as "changing".
            cb.getNode().show();
            cb.getNode().getSelectionModel().select(1);
            // Closing the popup after picking index 1 ("b") is reported as "changed".
            cb.getNode().hide();
            // Closes the window, so no stage stays open after the test.
            cb.getScene().getWindow().hide();
            return cb.getSelectionAsString();
        });
        assertEquals("b", selection);
        assertEquals(List.of("changing", "changed"), m_calls);
    }

    @Test
    public void closingPopupWithoutPickIsReportedAsUnchanged() throws Exception
    {
        FX.run(() ->
        {
            CC_ComboBox cb = createShownComboBox();
            cb.getNode().show();
            // Closing the popup with "a" still selected is reported as "unchanged" instead.
            cb.getNode().hide();
            cb.getScene().getWindow().hide();
        });
        assertEquals(List.of("changing", "unchanged"), m_calls);
    }

    @Test
    public void editableSelectionIsIdOfShownTextOrTextItself() throws Exception
    {
        List<String> selections = FX.call(() ->
        {
            CC_ComboBox cb = new CC_ComboBox(null);
            cb.addItem(new CC_ComboBox.ComboBoxValue("b", "Beta", null, null));
            // Making the box editable gives the JavaFX ComboBox the editor whose text is set
            // below.
            cb.setEditable(true);
            cb.getNode().getEditor().setText("Beta");
            // "Beta" matches an item's display text, so the selection is its id "b"; "Gamma"
            // matches none and is returned as typed.
            String first = cb.getSelectionAsString();
            cb.getNode().getEditor().setText("Gamma");
            return List.of(first, cb.getSelectionAsString());
        });
        assertEquals(List.of("b", "Gamma"), selections);
    }
}
