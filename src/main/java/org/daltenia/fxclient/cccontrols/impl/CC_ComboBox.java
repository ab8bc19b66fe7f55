/*
 * Shows items that each carry an id, a text, a comment and an image key in a JavaFX combo box, and
 * exchanges the selection as the id of the selected item. ValueCell draws both the popup rows and
 * the closed button, using findDisplayText. The converter maps editor text back to an item, or to
 * a new item made from the typed text. A user edit session opens when the popup shows or a key is
 * pressed, and closes when the popup hides, on a qualifying key release or on focus loss. It
 * reports whether getSelectionAsString changed over the session. Programmatic changes set
 * m_justBlocked so the listener stays silent.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.Tooltip;
import javafx.scene.control.skin.ComboBoxListViewSkin;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Region;
import javafx.util.StringConverter;

import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Combo box whose items carry an id, a text, a comment and an image. The selection is exchanged
 * as the id of the selected item; in editable mode a typed text that matches no item is the value
 * itself.
 */
public class CC_ComboBox extends CC_ControlHoldingInnerControl<ComboBox<CC_ComboBox.ComboBoxValue>>
{
    /**
     * Plain holder with no validation; any field may be null, and the outer class reads
     * m_valuecomment and m_image directly because they have no getters.
     */
    public static class ComboBoxValue
    {
        String m_id;
        String m_text;
        String m_valuecomment;
        String m_image;

        public ComboBoxValue()
        {
        }

        public ComboBoxValue(String id, String text, String valuecomment, String image)
        {
            m_id = id;
            m_text = text;
            m_valuecomment = valuecomment;
            m_image = image;
        }

        public String getId()
        {
            return m_id;
        }

        public void setId(String id)
        {
            m_id = id;
        }

        public String getText()
        {
            return m_text;
        }

        public void setText(String text)
        {
            m_text = text;
        }

        public void setValuecomment(String valuecomment)
        {
            m_valuecomment = valuecomment;
        }

        public void setImage(String image)
        {
            m_image = image;
        }

        @Override
        public String toString()
        {
            // May return null; everything shown on screen goes through findDisplayText instead,
            // which never yields null.
            return m_text;
        }
    }

    /**
     * A user edit (popup open, key input, typing) starts with reactOnValueChanging and ends with
     * reactOnValueChanged or reactOnValueUnchanged, depending on whether the selection differs from
     * the one at its start.
     */
    public interface IListener
    {
        void reactOnValueChanging();

        void reactOnValueChanged();

        void reactOnValueUnchanged();
    }

    /**
     * While set, no listener calls are made (used while items or selection are set from outside).
     */
    public boolean m_justBlocked = false;

    /**
     * May stay null; every call site checks it before calling.
     */
    IListener m_listener;

    /**
     * Read on every findDisplayText call and compared ignoring case, so changing it also changes
     * which item findItemByText matches.
     */
    String m_valueTextMode;

    /**
     * Zero or negative leaves the popup width to the skin.
     */
    int m_comboPopupWidth = 0;

    boolean m_touchsupport = false;

    String m_touchlayout;

    /**
     * True from startUserChange until endUserChange, so several triggers (popup showing plus key
     * presses) open only one session, and only the first trigger records the baseline.
     */
    boolean m_userChanging = false;

    /**
     * Selection string recorded at session start and compared at session end.
     */
    String m_valueBeforeChange;

    /**
     * Used for the popup rows and for the button cell, so the list and the closed box show the
     * same text, image and tooltip.
     */
    class ValueCell extends ListCell<ComboBoxValue>
    {
        @Override
        protected void updateItem(ComboBoxValue item, boolean empty)
        {
            super.updateItem(item, empty);
            // Cells are reused, so an empty cell must drop the text, image and tooltip left over
            // from an earlier item.
            if (empty || item == null)
            {
                setText(null);
                setGraphic(null);
                setTooltip(null);
                return;
            }
            setText(findDisplayText(item));
            // An image is only shown when there is both an image key and a loader.
            if (item.m_image != null && getImageLoader() != null)
                setGraphic(new ImageView(getImageLoader().loadImageIcon(item.m_image)));
            else
                setGraphic(null);
            setTooltip(item.m_valuecomment != null ? new Tooltip(item.m_valuecomment) : null);
        }
    }

    public CC_ComboBox(IImageLoader imageLoader)
    {
        super(new ComboBox<ComboBoxValue>(), imageLoader);
        init();
    }

    private void init()
    {
        ComboBox<ComboBoxValue> cb = getNode();
        cb.setCellFactory(lv -> new ValueCell());
        cb.setButtonCell(new ValueCell());
        cb.setConverter(new StringConverter<ComboBoxValue>()
        {
            @Override
            public String toString(ComboBoxValue value)
            {
                return value == null ? "" : findDisplayText(value);
            }

            @Override
            public ComboBoxValue fromString(String text)
            {
                ComboBoxValue item = findItemByText(text);
                // Text that matches no shown item becomes a new value whose id and text are both
                // the typed text: typing "abc" yields id "abc". It is not added to the items.
                return item != null ? item : new ComboBoxValue(text, text, null, null);
            }
        });
        cb.addEventHandler(ComboBox.ON_SHOWING, e ->
        {
            // Opening the popup starts a session, and the configured width is applied each time it
            // opens.
            startUserChange();
            applyPopupWidth();
        });
        cb.addEventHandler(ComboBox.ON_HIDDEN, e -> endUserChange());
        // Added as a filter, so it runs in the capturing phase before the combo box's own key
        // handling can move the selection, and the baseline is therefore the value from before the
        // key.
        cb.addEventFilter(KeyEvent.KEY_PRESSED, e -> startUserChange());
        // Key selection of a closed combo box ends with the key; typed text ends with ENTER or
        // with the focus loss.
        cb.addEventHandler(KeyEvent.KEY_RELEASED, e ->
        {
            // While the popup is showing, ON_HIDDEN ends the session instead.
            if (!cb.isShowing() && (!cb.isEditable() || e.getCode() == KeyCode.ENTER))
                endUserChange();
        });
        cb.focusedProperty().addListener((ov, was, is) ->
        {
            if (!is)
                endUserChange();
        });
    }

    private void startUserChange()
    {
        // A repeated start keeps the first baseline.
        if (m_userChanging)
            return;
        m_userChanging = true;
        m_valueBeforeChange = getSelectionAsString();
        if (m_listener != null && !m_justBlocked)
            m_listener.reactOnValueChanging();
    }

    private void endUserChange()
    {
        if (!m_userChanging)
            return;
        // The flag is cleared before the listener check, so a session ending while blocked is
        // discarded, not deferred.
        m_userChanging = false;
        if (m_listener == null || m_justBlocked)
            return;
        // Objects.equals treats two nulls as unchanged, e.g. an empty box that stays empty.
        if (Objects.equals(m_valueBeforeChange, getSelectionAsString()))
            m_listener.reactOnValueUnchanged();
        else
            m_listener.reactOnValueChanged();
    }

    private void applyPopupWidth()
    {
        // Returns when no width is set, or when the skin is null or of another class.
        if (m_comboPopupWidth <= 0 || !(getNode().getSkin() instanceof ComboBoxListViewSkin))
            return;
        Node popupContent = ((ComboBoxListViewSkin<?>) getNode().getSkin()).getPopupContent();
        if (popupContent instanceof Region)
        {
            ((Region) popupContent).setMinWidth(m_comboPopupWidth);
            ((Region) popupContent).setPrefWidth(m_comboPopupWidth);
        }
    }

    /**
     * Mode "value" shows the id, "valuetext" the id followed by the text; any other mode the text.
     */
    String findDisplayText(ComboBoxValue value)
    {
        String id = value.m_id == null ? "" : value.m_id;
        String text = value.m_text == null ? "" : value.m_text;
        if ("value".equalsIgnoreCase(m_valueTextMode))
            return id;
        if ("valuetext".equalsIgnoreCase(m_valueTextMode))
            return id.length() == 0 ? text : id + " - " + text;
        return text;
    }

    private ComboBoxValue findItemByText(String text)
    {
        // Linear search; the first item whose shown text matches wins. findDisplayText never
        // returns null, so a null text matches nothing.
        for (ComboBoxValue item : getNode().getItems())
        {
            if (Objects.equals(findDisplayText(item), text))
                return item;
        }
        return null;
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public void addItem(ComboBoxValue value)
    {
        // No duplicate check and no blocking; adding items does not change the selection.
        getNode().getItems().add(value);
    }

    public void clearAllItems()
    {
        // The previous flag is saved and restored, so a call from inside an already blocked
        // section leaves it blocked.
        boolean blocked = m_justBlocked;
        m_justBlocked = true;
        getNode().getItems().clear();
        getNode().setValue(null);
        m_justBlocked = blocked;
    }

    /**
     * Id of the selected item. In editable mode the editor text decides: the id of the item
     * showing that text, else the text itself (null when empty).
     */
    public String getSelectionAsString()
    {
        if (getNode().isEditable())
        {
            String text = getNode().getEditor().getText();
            ComboBoxValue item = findItemByText(text);
            if (item != null)
                return item.m_id;
            // With no matching item the raw text is the value; for example "abc" is returned as
            // "abc", and an empty editor gives null.
            return text == null || text.length() == 0 ? null : text;
        }
        ComboBoxValue value = getNode().getValue();
        return value == null ? null : value.m_id;
    }

    /**
     * Selects the item with the given id. Without such an item nothing is selected; an editable
     * combo box then shows the value as text.
     */
    public void setSelectionAsString(String value)
    {
        boolean blocked = m_justBlocked;
        m_justBlocked = true;
        // The first item with an equal id is taken; a null value matches an item whose id is null.
        ComboBoxValue found = null;
        for (ComboBoxValue item : getNode().getItems())
        {
            if (Objects.equals(item.m_id, value))
            {
                found = item;
                break;
            }
        }
        getNode().setValue(found);
        if (getNode().isEditable())
        {
            // The editor text is set explicitly so an unknown value still appears as typed text;
            // end() puts the caret after it.
            getNode().getEditor().setText(found != null ? findDisplayText(found) : value == null ? "" : value);
            getNode().getEditor().end();
        }
        m_justBlocked = blocked;
    }

    public String getTextContent()
    {
        if (getNode().isEditable())
            return getNode().getEditor().getText();
        ComboBoxValue value = getNode().getValue();
        // Returns the shown text, which depends on the value text mode, not the id.
        return value == null ? null : findDisplayText(value);
    }

    public void setEditable(boolean editable)
    {
        getNode().setEditable(editable);
    }

    public void setMaximumRowCount(int count)
    {
        getNode().setVisibleRowCount(count);
    }

    public void setComboPopupWidth(int width)
    {
        // Takes effect the next time the popup is shown, through applyPopupWidth.
        m_comboPopupWidth = width;
    }

    public void setValueTextMode(String valueTextMode)
    {
        m_valueTextMode = valueTextMode;
        // The button cell is replaced so the selected item is drawn again under the new mode.
        getNode().setButtonCell(new ValueCell());
    }

    public void setTouchsupport(boolean touchsupport)
    {
        m_touchsupport = touchsupport;
    }

    public void setTouchlayout(String touchlayout)
    {
        m_touchlayout = touchlayout;
    }

    /**
     * With touch support the virtual keyboard shows this control's layout.
     */
    @Override
    public String getTouchlayout()
    {
        // Without touch support the inherited layout is used and m_touchlayout is ignored.
        return m_touchsupport ? m_touchlayout : super.getTouchlayout();
    }
}
