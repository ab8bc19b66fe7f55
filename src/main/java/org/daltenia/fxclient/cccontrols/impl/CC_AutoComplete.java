/*
 * Editable combo box that proposes values while the user types. A key press that changes the
 * editor text schedules a PickValuesRunnable after the configured delay. If the text is unchanged
 * when it fires and the control still has focus, the provider is queried on a new thread. The
 * results are then put into the item list, and the popup is opened on the FX thread through
 * CCFxUtil.invokeLater.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.Date;
import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

/**
 * Combobox with auto complete support - basing on insertion of values via key pressing in editor.
 *
 */
public class CC_AutoComplete extends CC_ComboBox
{
    IAutoCompleteProvider m_autoCompleteProvider;
    
    /**
     * Debounce check: each text change schedules one instance holding the text of that moment, and
     * only instances whose text still equals the current text when they fire load proposals.
     * Typing a then b within 500 ms: the run for a finds ab and does nothing.
     */
    class PickValuesRunnable implements Runnable
    {
        String i_valueWhenStarted;
        public PickValuesRunnable (String valueWhenStarted)
        {
            i_valueWhenStarted = valueWhenStarted;
        }
        @Override
        public void run()
        {
            String currentValue = getSelectionAsString();
            if (getCCFocused() == false)
                return;
            if (ValueManager.checkIfStringsAreEqual(i_valueWhenStarted, currentValue))
                fillValues(currentValue);
        }
    }
    
    /**
     * Delay in milliseconds between a text change and the proposal check, 500 by default.
     */
    int       m_autoCompletTimer                   = 500;

    public CC_AutoComplete(IImageLoader imageLoader, IAutoCompleteProvider acProvider)
    {
        super(imageLoader);
        init(acProvider);
    }
    
    private void init (IAutoCompleteProvider acProvider)
    {
        m_autoCompleteProvider = acProvider;
        setEditable(true);
                
        getNode().getEditor().addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent ke)
            {
                // The text is read before the key is applied, and the deferred runnable reads it
                // again afterwards, so keys that leave the text unchanged, such as arrows,
                // schedule nothing.
                String currentValue = getSelectionAsString();
                CCFxUtil.invokeLater(new Runnable () {
                    @Override
                    public void run()
                    {
                        String nowValue = getSelectionAsString();
                        if (ValueManager.checkIfStringsAreEqual(currentValue, nowValue))
                            return;
                        long runAt = System.currentTimeMillis() + m_autoCompletTimer;
                        ClientMessageGenerator.getInstance().invokeRunnableAt(new PickValuesRunnable(getSelectionAsString()), new Date(runAt));
                    }
                });
            }
        });
    }
    
    public int getAutoCompleteTimer()
    {
        return m_autoCompletTimer;
    }

    /**
     * Affects only changes handled after the call, because runAt is computed when each change is
     * scheduled.
     */
    public void setAutoCompleteTimer(int autoCompletTimer)
    {
        this.m_autoCompletTimer = autoCompletTimer;
    }
    
    private void fillValues (final String currentValue)
    {
        // readProposals runs off the FX thread so a slow provider does not block input; the item
        // list is touched only inside invokeLater.
        new Thread () {
            public void run()
            {
                List<IAutoCompleteProvider.TextId> tids = m_autoCompleteProvider.readProposals(currentValue);
                CCFxUtil.invokeLater(new Runnable() {
                    public void run()
                    {
                        populateList(tids);
                        openList();
                    }
                });
            }
        }.start();

    }
    
    private void populateList (List<IAutoCompleteProvider.TextId> tids)
    {
        // m_justBlocked is set while the items are cleared and refilled and the typed text
        // restored, then reset.
        m_justBlocked = true;
        String currentValue = getSelectionAsString();
        getNode().getItems().clear();
        for (IAutoCompleteProvider.TextId tid : tids)
        {
            String id = tid.getId();
            // A proposal without an id uses its text as the id.
            if (id == null)
                id = tid.getText();
            ComboBoxValue cbv = new ComboBoxValue 
                                    (id, 
                                     tid.getText(), 
                                     tid.getComment(), 
                                     tid.getImage());
            getNode().getItems().add(cbv);            
        }
        // The text saved before clearing is put back after the refill, so the user's input stays
        // in the editor.
        setSelectionAsString(currentValue);
        m_justBlocked = false; 
    }
    
    private void openList ()
    {
        getNode().show();
    }

}
