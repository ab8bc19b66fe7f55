/*
 * Wraps a JavaFX TextArea as a text input control that wraps lines, reports a fixed 5x5 minimum
 * size, and opens a touch keyboard with the "qwert" layout unless another one is set. When
 * tab-to-next is enabled, a key filter replaces Tab and Shift+Tab with a synthesized Ctrl+Tab sent
 * through java.awt.Robot. setBounds applies a 12 font size to the area's first inner node, and the
 * first time such a node exists it registers the event handlers in all children.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.awt.Robot;

import javafx.event.EventHandler;
import javafx.scene.control.TextArea;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.CCFxKeyUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_TextArea extends CC_TextInputControl<TextArea>
{
    /**
     * Static hot key descriptions for plain Tab and Shift+Tab, each without Alt or Ctrl, filled in
     * once by the static block and compared against key events in the filter.
     */
    static ValueManager.HotKeyInfo HKI_TAB = new ValueManager.HotKeyInfo();

    static ValueManager.HotKeyInfo HKI_SHIFTTAB;
    
    static
    {
        HKI_TAB.m_isAltDown = false;
        HKI_TAB.m_isControlDown = false;
        HKI_TAB.m_isShiftDown = false;
        HKI_TAB.m_keyCode = CCFxKeyUtil.getKeyCode(KeyCode.TAB);
        
        HKI_SHIFTTAB = new ValueManager.HotKeyInfo();
        HKI_SHIFTTAB.m_isAltDown = false;
        HKI_SHIFTTAB.m_isControlDown = false;
        HKI_SHIFTTAB.m_isShiftDown = true;
        HKI_SHIFTTAB.m_keyCode = CCFxKeyUtil.getKeyCode(KeyCode.TAB);
    }
    
    /**
     * Off by default, so Tab keeps the TextArea's own behaviour until setTabtonextcomponent(true)
     * is called.
     */
    boolean m_tabtonextcomponent = false;

    boolean m_subEventHandlersRegistered = false;
    
    /**
     * constructor
     */
    public CC_TextArea(IImageLoader imageLoader)
    {
        super(new TextArea(), imageLoader);
        init();
    }

    private void init()
    {
        getNode().setWrapText(true);
        // The handler is registered as a filter for every key event type, so it sees presses
        // before the TextArea handles them and can consume them.
        getNode().addEventFilter(KeyEvent.ANY, new TabToNextKeyEventFilter());
    }

    protected CCDimension calculateMinimumSize()
    {
        return new CCDimension(5, 5);
    }

    public void setBounds(int left, int top, int width, int height)
    {
        super.setBounds(left, top, width, height);

        // set the font size of the inner content node and register event handlers once
        if (getNode().getChildrenUnmodifiable().size() > 0)
        {
            getNode().getChildrenUnmodifiable().get(0).setStyle("-fx-font-size:12");
            if (!m_subEventHandlersRegistered)
            {
                registerEventHandlersInAllChildren(getNode());
                m_subEventHandlersRegistered = true;
            }
        }
    }

    protected void setTextExecute(String value)
    {
        getNode().setText(value);
    }

    public String getText()
    {
        return getNode().getText();
    }

    protected CC_TouchFieldGeneric createTouchField()
    {
        // Falls back to the "qwert" layout when no touch layout has been set.
        CC_TouchFieldGeneric result = new CC_TouchFieldGeneric(getImageLoader(), "touch screen dialog", true, getTouchLayoutURL(), false, true, this.m_restrictToKeys);
        String layout = "qwert";
        if (m_touchlayout != null)
        {
            layout = m_touchlayout;
        }
        result.displayLayout(layout);
        return result;
    }

    // remove icon is not supported by the text area

    @Override
    public void setWithRemoveIcon(boolean value, String styleSequence)
    {
    }

    public boolean getTabtonextcomponent()
    {
        return m_tabtonextcomponent;
    }

    public void setTabtonextcomponent(boolean tabtonextcomponent)
    {
        m_tabtonextcomponent = tabtonextcomponent;
    }

    class TabToNextKeyEventFilter implements EventHandler<KeyEvent>
    {

        @Override
        public void handle(KeyEvent ke)
        {
            // Only KEY_PRESSED events are handled, and only while tab-to-next is on. Releases and
            // typed events pass through.
            if (ke.getEventType() == KeyEvent.KEY_PRESSED && m_tabtonextcomponent)
            {
                if (CCFxKeyUtil.checkIfEventMatchesKey(ke, HKI_TAB))
                {
                    try
                    {
                        // if user selected "focus transfer to TAB" we activate this now
                        Robot r = new Robot();
                        r.keyPress(java.awt.event.KeyEvent.VK_CONTROL);
                        r.keyPress(java.awt.event.KeyEvent.VK_TAB);
                        r.keyRelease(java.awt.event.KeyEvent.VK_TAB);
                        r.keyRelease(java.awt.event.KeyEvent.VK_CONTROL);
                        ke.consume();
                    }
                    catch (Throwable e)
                    {
                    }
                }
                else if (CCFxKeyUtil.checkIfEventMatchesKey(ke, HKI_SHIFTTAB))
                {
                    try
                    {
                        // if user selected "focus transfer to TAB" we activate this now
                        Robot r = new Robot();
                        r.keyPress(java.awt.event.KeyEvent.VK_CONTROL);
                        r.keyPress(java.awt.event.KeyEvent.VK_TAB);
                        r.keyRelease(java.awt.event.KeyEvent.VK_TAB);
                        r.keyRelease(java.awt.event.KeyEvent.VK_CONTROL);
                        ke.consume();
                    }
                    catch (Throwable e)
                    {
                    }
                }
            }
        }

    }

}
