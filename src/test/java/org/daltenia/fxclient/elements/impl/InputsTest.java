/*
 * Each test writes a page definition through open, which puts the inputs under test in one row
 * beside a Send button b1 and a label l1 whose text binds server values, and then opens that page.
 * send runs a user action and the press of b1 in one StandInPages.roundTrip, so whatever the
 * action left in the controls goes to the server with that call, and StandInPages.label then reads
 * what the label shows. control and text find a page element by id and unwrap its client control
 * or its JavaFX text node. The remaining static helpers find windows, fire key events or sample
 * pixels for single tests, and WebContentTest reuses open, control and send.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.PixelReader;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.daltenia.client.resources.ClientLiterals;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.impl.CC_Button;
import org.daltenia.fxclient.cccontrols.impl.CC_CheckBox;
import org.daltenia.fxclient.cccontrols.impl.CC_ColorChooserDialog;
import org.daltenia.fxclient.cccontrols.impl.CC_ComboBox;
import org.daltenia.fxclient.cccontrols.impl.CC_ScrollBar;
import org.daltenia.fxclient.cccontrols.impl.CC_Slider;
import org.daltenia.fxclient.cccontrols.impl.CC_TextInputControl;
import org.daltenia.fxclient.cccontrols.impl.CC_Toggle;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Text and value inputs of a stand-in page: what the user enters reaches the server with the next
 * call (a button press), as the label bound to it shows.
 */
public class InputsTest
{
    static Page open(String name, String inputs, String label) throws Exception
    {
        // The inputs markup is pasted raw into row r1 and the label text goes into an attribute,
        // so callers pass already escaped markup and expressions such as #{demo.long}; the button
        // id b1 is fixed because send fires it by that id.
        StandInPages.write(name, "<page id=\"p\"><row id=\"r0\"><pane id=\"main\"><row id=\"r1\">" + inputs + "<button id=\"b1\" text=\"Send\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"" + label + "\"/></row></pane></row></page>");
        return StandInPages.open(name);
    }

    static CC_Control control(Page page, String id)
    {
        // Looks the element up in the page tree by id and returns its client control; the cast at
        // each caller decides which control kind is expected.
        return page.getPageRoot().findPageElementById(id).getComponent();
    }

    static TextInputControl text(Page page, String id)
    {
        // The wildcard cast lets one helper serve every text-based control used here (fields,
        // area, password, calendar field, spinner), all read and written through their text node.
        return ((CC_TextInputControl<?>) control(page, id)).getNode();
    }

    static void send(Page page, Runnable userAction) throws Exception
    {
        // The action runs first, inside the same round trip, so its changes are already in the
        // controls when the press of b1 starts the call that is awaited.
        StandInPages.roundTrip(page, () ->
        {
            userAction.run();
            ((CC_Button) control(page, "b1")).getNode().fire();
        });
    }

    @Test
    public void typedTextReachesServerPasswordHashed() throws Exception
    {
        Page page = open("textinputs", "<longtextfield id=\"f2\" text=\"#{demo.long}\"/><textarea id=\"f4\" text=\"#{demo.area}\"/>"
                + "<password id=\"f3\" text=\"#{demo.pw}\" encryption=\"SHA-256\"/>", "#{demo.long}|#{demo.area}|#{demo.pw}");
        send(page, () ->
        {
            text(page, "f2").setText("one");
            text(page, "f4").setText("two\nlines");
            text(page, "f3").setText("secret");
        });
        // The expected value is derived as the encryption attribute asks: the SHA-256 digest of
        // the UTF-8 bytes of secret, Base64 encoded, so the plain text never reaches the label.
        String hash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest("secret".getBytes(StandardCharsets.UTF_8)));
        // The three values join with | as in the label expression; the newline of the text area
        // arrives unchanged.
        assertEquals("one|two\nlines|" + hash, StandInPages.label(page));
    }

    /**
     * A password the server holds (as hash) shows as mask and does not go back unless typed anew.
     */
    @Test
    public void storedPasswordIsMaskedAndNotSentBack() throws Exception
    {
        Page page = open("storedpassword", "<password id=\"f3s\" text=\"stored\" encryption=\"SHA-256\"/>", "#{f3s}");
        // Five mask characters show, not the six-letter stored value itself.
        assertEquals("\u00f8\u00f8\u00f8\u00f8\u00f8", FX.call(() -> text(page, "f3s").getText()));
        send(page, () -> {});
        // With an empty action the field is untouched, so no value goes out for f3s and the label
        // stays null.
        assertNull(StandInPages.label(page));
    }

    @Test
    public void calendarFieldShowsDateAndSendsMillis() throws Exception
    {
        Calendar date = Calendar.getInstance();
        // clear() zeroes every field before set, so the millis mean midnight of that day in the
        // default zone, the same value a date-only text parses to.
        date.clear();
        date.set(2024, Calendar.MARCH, 15);
        Page page = open("calendarfield", "<calendarfield id=\"f5\" value=\"" + date.getTimeInMillis() + "\"/>", "#{f5}");
        // The SHORT date format of the default locale is used both for the expected display and
        // for the typed text, so the test holds in any locale.
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
        assertEquals(format.format(date.getTime()), FX.call(() -> text(page, "f5").getText()));
        date.set(Calendar.DATE, 20);
        // Typing the 20th in that format must send the millis of midnight on the 20th, which the
        // cleared calendar now holds.
        send(page, () -> text(page, "f5").setText(format.format(date.getTime())));
        assertEquals(date.getTimeInMillis() + "", StandInPages.label(page));
    }

    @Test
    public void comboBoxSendsIdOfPickedItem() throws Exception
    {
        Page page = open("combobox", "<combobox id=\"f8\" value=\"#{demo.choice}\"><comboboxitem id=\"i1\" value=\"A\" text=\"Alpha\"/><comboboxitem id=\"i2\" value=\"B\" text=\"Beta\"/></combobox>",
                "#{demo.choice}");
        send(page, () ->
        {
            // show and hide bracket the pick as a drop-down used by hand would; index 1 is the
            // second item, and the label expects its value attribute B rather than its text Beta.
            ComboBox<CC_ComboBox.ComboBoxValue> combo = ((CC_ComboBox) control(page, "f8")).getNode();
            combo.show();
            combo.getSelectionModel().select(1);
            combo.hide();
        });
        assertEquals("B", StandInPages.label(page));
    }

    @Test
    public void checkBoxAndToggleSendSelection() throws Exception
    {
        Page page = open("checks", "<checkbox id=\"f10\" selected=\"#{demo.check}\" text=\"C\"/><toggle id=\"f11\" selected=\"#{demo.toggle}\" text=\"T\"/>"
                + "<toggle id=\"f14\" triplestate=\"false\" text=\"U\"/>", "#{demo.check}|#{demo.toggle}");
        // without triple state, a toggle that has no selection yet is off, not in the null state
        assertEquals(false, FX.call(() -> ((CC_Toggle) control(page, "f14")).getSelected()));
        send(page, () ->
        {
            ((CC_CheckBox) control(page, "f10")).getNode().fire();
            // The toggle switches on a mouse press followed by a release on its node, fired in
            // that order with the primary button at (2, 2).
            for (EventType<MouseEvent> type : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED))
                Event.fireEvent(((CC_Toggle) control(page, "f11")).getNode(), new MouseEvent(type, 2, 2, 2, 2, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null));
        });
        // One activation each turns the checkbox and the toggle on, so both values arrive as true.
        assertEquals("true|true", StandInPages.label(page));
    }

    @Test
    public void sliderAndScrollBarSendValue() throws Exception
    {
        Page page = open("sliders", "<slider id=\"f12\" value=\"#{demo.slider}\" minvalue=\"0\" maxvalue=\"100\"/>"
                + "<scrollbar id=\"f13\" value=\"#{demo.sb}\" sbminvalue=\"0\" sbmaxvalue=\"100\" sbsize=\"10\" orientation=\"horizontal\"/>",
                "#{demo.slider}|#{demo.sb}");
        // The slider is set straight to 30; the scroll bar's increment moves one unit step above
        // its minimum 0, which gives the expected 1.
        send(page, () ->
        {
            ((CC_Slider) control(page, "f12")).getNode().setValue(30);
            ((CC_ScrollBar) control(page, "f13")).getNode().increment();
        });
        assertEquals("30|1", StandInPages.label(page));
    }

    @Test
    public void autoCompleteProposesMatchingLinesOfServerFile() throws Exception
    {
        // The values file is copied to the path that valuesurl names, so the autocomplete reads
        // its proposal lines from it.
        StandInPages.copy("services/countries.txt");
        // autocompletetimer delays the lookup after typing; the waitFor below waits until the
        // proposals show.
        Page page = open("autocomplete", "<autocomplete id=\"f9\" value=\"#{demo.country}\" valuesurl=\"/services/countries.txt\" autocompletetimer=\"50\"/>",
                "#{demo.country}");
        // The page window gets focus first, so the editor's focus request below takes effect.
        StandInPages.focus(page);
        ComboBox<CC_ComboBox.ComboBoxValue> combo = FX.call(() -> ((CC_ComboBox) control(page, "f9")).getNode());
        FX.run(() ->
        {
            combo.getEditor().requestFocus();
            // A key press marks the change as typing; the editor text er is then what the lines
            // are matched against, and each expected proposal contains er.
            Event.fireEvent(combo.getEditor(), new KeyEvent(KeyEvent.KEY_PRESSED, "r", "r", KeyCode.R, false, false, false, false));
            combo.getEditor().setText("er");
        });
        StandInPages.waitFor(() -> combo.isShowing());
        assertEquals("[Germany, Netherlands, Switzerland]", FX.call(() -> combo.getItems().toString()));
        send(page, () ->
        {
            // Index 2 of the proposals is Switzerland, whose text goes to the server as the chosen
            // value.
            combo.getSelectionModel().select(2);
            combo.hide();
        });
        assertEquals("Switzerland", StandInPages.label(page));
    }

    /**
     * The days of the stand-in's external calendar: the 15th is closed and cannot be picked.
     */
    @Test
    public void calendarSendsPickedDayExceptClosedOnes() throws Exception
    {
        StandInPages.copy("services/extcalendar.txt");
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(2024, Calendar.MARCH, 10);
        Page page = open("calendar", "<calendar id=\"f14\" value=\"" + date.getTimeInMillis() + "\" extcalendarid=\"cal1\"/>", "#{f14}");
        // Day cells are labels found by their text; the 15th must be disabled and carry the
        // tooltip Closed.
        Label closed = FX.call(() -> FX.findLabel(control(page, "f14"), "15"));
        assertEquals("true Closed", FX.call(() -> closed.isDisable() + " " + closed.getTooltip().getText()));
        // Clicking the label of the 14th picks that day; the expected millis are midnight of the
        // 14th, set on the same cleared calendar.
        send(page, () -> FX.click(FX.findLabel(control(page, "f14"), "14")));
        date.set(Calendar.DATE, 14);
        assertEquals(date.getTimeInMillis() + "", StandInPages.label(page));
    }

    /**
     * A value that is no number or lies beyond the limits is refused with a message and not sent;
     * nor is the value that the server gave.
     */
    @Test
    public void spinnerRefusesWrongTypedTextAndSendsOnlyChanges() throws Exception
    {
        Page page = open("spinner", "<spinner id=\"f7\" value=\"4\" minvalue=\"0\" maxvalue=\"10\"/>", "#{f7}");
        FX.run(() -> CCFxUtil.initialize()); // as PageBrowserStarter does: the message waits on the FX thread
        // Two refusals are checked: x5 is no number and 99 lies above maxvalue 10. Each round
        // types and confirms, waits for the message window, closes it with its button and waits
        // for it to go, so the next round starts with no window open.
        for (String typed : List.of("x5", "99"))
        {
            // runLater, not waited for, because confirming can hold the FX thread until the
            // message is closed, and the test thread must stay free to close it.
            Platform.runLater(() ->
            {
                text(page, "f7").setText(typed);
                text(page, "f7").fireEvent(new ActionEvent());
            });
            StandInPages.waitFor(() -> messageButton(page) != null);
            FX.run(() -> messageButton(page).fire());
            StandInPages.waitFor(() -> messageButton(page) == null);
        }
        // After both refusals the field counts as unchanged from the server value 4, so this call
        // sends nothing.
        send(page, () -> {});
        assertNull(StandInPages.label(page));
        // Only a valid change, 3 within 0 to 10, reaches the server.
        send(page, () -> text(page, "f7").setText("3"));
        assertEquals("3", StandInPages.label(page));
    }

    /** The button of the message window that the page's window owns, null while none shows. */
    static Button messageButton(Page page)
    {
        // Returns the first node with style class button in the scene of any Stage owned by the
        // page's frame; any such owned stage counts as the message window.
        for (Window window : Window.getWindows())
            if (window instanceof Stage && ((Stage) window).getOwner() == page.getOwningFrame())
                return (Button) window.getScene().getRoot().lookup(".button");
        return null;
    }

    @Test
    public void formattedFieldParsesWithFormatmaskInTimezone() throws Exception
    {
        Page page = open("formattedfield", "<formattedfield id=\"f16\" format=\"date\" formatmask=\"yyyy-MM-dd\" timezone=\"Pacific/Kiritimati\"/>", "#{f16}");
        // The text follows formatmask; the expected millis are midnight of that day in the page's
        // timezone, so they differ from the default-zone result and show the timezone attribute
        // was used.
        send(page, () -> text(page, "f16").setText("2026-12-24"));
        Calendar date = Calendar.getInstance(TimeZone.getTimeZone("Pacific/Kiritimati"));
        date.clear();
        date.set(2026, Calendar.DECEMBER, 24);
        assertEquals(date.getTimeInMillis() + "", StandInPages.label(page));
    }

    /**
     * Typed keys are cut to the maximum length and turned to upper case; text the regex refuses
     * is not sent.
     */
    @Test
    public void fieldTakesEditSettingsOfPage() throws Exception
    {
        Page page = open("fieldsettings", "<field id=\"f17\" text=\"#{demo.code}\" regex=\"[0-9]*\" maxlength=\"3\" uppercase=\"true\" placeholder=\"code\"/>",
                "#{demo.code}");
        // Each character arrives as a key typed event, so the field's key handling applies: only
        // three letters are kept, upper-cased to ABC, and as ABC does not match [0-9]* nothing is
        // sent.
        send(page, () -> type(text(page, "f17"), "abcdef"));
        assertEquals("ABC", FX.call(() -> text(page, "f17").getText()));
        assertNull(StandInPages.label(page));
        // After clearing, 123456 is likewise cut to 123, which matches the regex and goes out; the
        // prompt text comes from placeholder.
        send(page, () ->
        {
            text(page, "f17").clear();
            type(text(page, "f17"), "123456");
        });
        assertEquals("123 code", StandInPages.label(page) + " " + FX.call(() -> text(page, "f17").getPromptText()));
    }

    static void type(TextInputControl field, String keys)
    {
        // One key typed event per character, carrying the character as its text, because setText
        // would not pass through the key handling.
        for (char c : keys.toCharArray())
            Event.fireEvent(field, new KeyEvent(KeyEvent.KEY_TYPED, c + "", "", KeyCode.UNDEFINED, false, false, false, false));
    }

    /**
     * The answer to a call (e.g. a timer's) echoes the text sent; what the user typed meanwhile stays.
     */
    @Test
    public void textTypedDuringRoundTripSurvivesEcho() throws Exception
    {
        Page page = open("typing", "<field id=\"f1\" text=\"#{demo.text}\"/>", "#{demo.text}");
        // Setting the text, the call and the append run in one round trip: the answer echoes 1234,
        // which went with the call, while 5678 was added after it; the field must keep both.
        StandInPages.roundTrip(page, () ->
        {
            text(page, "f1").setText("1234");
            // A call as a timer would make it, with action invoke, taking the field's current text
            // 1234 along.
            page.callServer(null, "tm1.action", "invoke");
            text(page, "f1").appendText("5678");
        });
        assertEquals("12345678", FX.call(() -> text(page, "f1").getText()));
        // A further call sends the full text, so the appended part still counted as a change.
        send(page, () -> {});
        assertEquals("12345678", StandInPages.label(page));
    }

    /** A pause in typing into a field with flush timer and flush sends its text, the focus staying. */
    @Test
    public void flushTimerPauseSendsFieldText() throws Exception
    {
        // flushtimer and flush make a pause after the text change call the server by itself, so no
        // button is pressed and labelWhenSet waits until the label gets a value.
        Page page = open("flushtimer", "<field id=\"f1\" text=\"#{f1}\" flushtimer=\"100\" flush=\"true\"/>", "#{f1}");
        StandInPages.focus(page);
        FX.run(() ->
        {
            text(page, "f1").requestFocus();
            text(page, "f1").setText("Hello");
        });
        assertEquals("Hello", StandInPages.labelWhenSet(page));
    }

    /** The colour chooser dialog once it shows, and the inner nodes of its palette cells. */
    static CC_ColorChooserDialog chooser() throws Exception
    {
        // The dialog opens after the triggering click, so the test waits for a window whose scene
        // root has it as first child and then fetches that node on the FX thread.
        StandInPages.waitFor(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot().getChildrenUnmodifiable().get(0) instanceof CC_ColorChooserDialog));
        return FX.call(() -> (CC_ColorChooserDialog) Window.getWindows().stream().filter(w -> w.getScene().getRoot().getChildrenUnmodifiable().get(0) instanceof CC_ColorChooserDialog)
                .findFirst().get().getScene().getRoot().getChildrenUnmodifiable().get(0));
    }

    static List<Node> palette(CC_ColorChooserDialog dialog)
    {
        // Only MyColorButton nodes with the cell style class count, so index 8 is the ninth
        // palette cell in the dialog's order.
        return dialog.lookupAll(".cc_colorchoosercolorbutton").stream().filter(node -> node instanceof CC_ColorChooserDialog.MyColorButton).toList();
    }

    /** The colour at the top left corner inside the node, as the screen shows it. */
    static int color(Node node) throws Exception
    {
        // Snapshots the node and reads the pixel at (3, 3) as an ARGB int, so the colour is
        // compared as drawn.
        return FX.call(() -> node.snapshot(null, null).getPixelReader().getArgb(3, 3));
    }

    @Test
    public void colorIconClickOpensChooserAndSendsPickedColor() throws Exception
    {
        Page page = open("coloricon", "<coloricon id=\"f15\" value=\"#{demo.coloricon}\"/>", "#{demo.coloricon}");
        // Firing the icon's button opens the chooser.
        FX.run(() -> ((CC_Button) control(page, "f15")).getNode().fire());
        CC_ColorChooserDialog dialog = chooser();
        // the ninth palette cell is #ff0000; the icon is flush, so OK sends the colour at once
        StandInPages.roundTrip(page, () ->
        {
            FX.click(((CC_Button) palette(dialog).get(8)).getNode());
            // The OK button is found by its localized text from ClientLiterals, so the lookup
            // works in any language.
            FX.click(dialog.lookupAll(".button").stream().filter(node -> ClientLiterals.getLit("optionpane_ok").equals(((Button) node).getText())).findFirst().get());
        });
        assertEquals("#ff0000", StandInPages.label(page));
        // the icon keeps its face, with the colour strip along its bottom
        CC_Control icon = control(page, "f15");
        // The icon is sampled at its horizontal middle: the centre must not be opaque white
        // (0xffffffff), and two pixels above the bottom the green and blue bytes (mask 0xffff)
        // must be zero, as in a red strip.
        PixelReader shown = FX.call(() -> icon.snapshot(null, null).getPixelReader());
        int middle = (int) icon.getWidth() / 2;
        assertNotEquals(0xffffffff, shown.getArgb(middle, (int) icon.getHeight() / 2));
        assertEquals(0, shown.getArgb(middle, (int) icon.getHeight() - 2) & 0xffff);
    }

    /** The field's value, the palette cells and the preview are seen in their colours. */
    @Test
    public void colorFieldAndChooserShowTheirColors() throws Exception
    {
        // The label text is empty because only colours on screen are checked.
        Page page = open("colorfield", "<colorfield id=\"f6\" value=\"#000080\"/>", "");
        // 0xff000080 is the value #000080 with full alpha, read from the field's own pixel.
        assertEquals(0xff000080, color(control(page, "f6")));
        // Clicking the field's icon opens the chooser.
        FX.run(() -> FX.click(control(page, "f6").lookup(".cc_combofield_icon")));
        CC_ColorChooserDialog dialog = chooser();
        // The ninth cell and the preview are read before Clear changes the dialog; the preview is
        // the parent of the text field and shows the field's colour.
        int cell = color(palette(dialog).get(8));
        int preview = color(dialog.lookup(".text-field").getParent());
        // a slider moved after Clear starts from no colour
        FX.run(() ->
        {
            // Clear is the hyperlink; the slider value 128 is 0x80, which the text shows as its
            // first pair with zeros for the rest.
            FX.click(dialog.lookup(".hyperlink"));
            ((Slider) dialog.lookup(".slider")).setValue(128);
        });
        String cleared = FX.call(() -> ((TextInputControl) dialog.lookup(".text-field")).getText());
        // The dialog window is hidden before the asserts, so it closes whether or not they pass.
        FX.run(() -> dialog.getScene().getWindow().hide());
        assertEquals(0xffff0000, cell);
        assertEquals(0xff000080, preview);
        assertEquals("#80000000", cleared);
    }
}
