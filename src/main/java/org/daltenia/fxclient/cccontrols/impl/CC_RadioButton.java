/*
 * Wraps a JavaFX RadioButton as a CC control and manages mutual exclusion through JavaFX toggle
 * groups that are shared by string id across every instance. Changes to the selected property are
 * forwarded as CC events, and reactOnEvent calls the listener for a value update only while the
 * button is selected. registerInGroup and deregisterFromGroup keep the static group map and
 * m_groupId in step, and destroy leaves the group so the map holds no stale button.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.Node;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;

import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.CCDimension;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.cccontrols.CC_ControlHoldingInnerControl;
import org.daltenia.fxclient.cccontrols.CC_Event;
import org.daltenia.fxclient.cccontrols.ICCConstants;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_RadioButton extends CC_ControlHoldingInnerControl<RadioButton> {

    //
    // helper radiobutton group class
    //
    class RBGroup extends ToggleGroup {

    }
    //
    // IListener definition
    //
    public interface IListener {

        public void reactOnAction(CC_Event ccEvent);
    }

    /**
     * CSS override strings; the second variant adds 10 pixels of right padding.
     */
    public static String CONTENTAREAFILLEDOVERRIDE = "-fx-background-color: #00000000;-fx-border-width: 0;-fx-padding: 2 2 2 2;";

    public static String CONTENTAREAFILLEDOVERRIDE_WITHMENUICON = "-fx-background-color: #00000000;-fx-border-width: 0;-fx-padding: 2 10 2 2;";

    //
    // shared static infos
    //
    private static Map<String, RBGroup> s_rbGroups = new HashMap<String, RBGroup>();

    //
    // other member variables
    //
    private IListener m_listener;

    boolean m_contentAreaFilled = true;

    String m_contentareafilledoverride = CONTENTAREAFILLEDOVERRIDE;

    /**
     * Id of the group this button is in, or null; registerInGroup uses it to leave the old group
     * before joining a new one.
     */
    String m_groupId = null;

    //
    // Constructor
    //
    public CC_RadioButton(IImageLoader imageLoader) {
        super(new RadioButton(), imageLoader);
        init();
    }

    //
    // initialization
    //
    private void init() {

        // Each change of the selected property is passed on as event 17 through transferEvent,
        // whether the button was selected or deselected.
        getNode().selectedProperty().addListener(new ChangeListener<Boolean>() {

            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

                transferEvent(null, 17);
            }

        });

    }

    //
    // overridden methods
    //
    @Override
    protected CCDimension calculateMinimumSize() {
        CCDimension result = super.calculateMinimumSize();
        // A non-empty label adds one pixel to each dimension of the base minimum size.
        if (getNode().getText() != null && getNode().getText().length() > 0) {
            return new CCDimension(result.width + 1, result.height + 1);
        } else {
            return result;
        }
    }

    @Override
    protected boolean checkIfControlSupportsRollover() {
        return true;
    }

    @Override
    protected boolean checkIfControlSupportsMouseOrKeyAction() {
        return true;
    }

    //
    // setter / getter
    //
    public IListener getListener() {
        return m_listener;
    }

    public void setListener(IListener listener) {
        m_listener = listener;
    }

    public String getContentareafilledoverride() {
        return m_contentareafilledoverride;
    }

    public void setContentareafilledoverride(String contentareafilledoverride) {
        m_contentareafilledoverride = contentareafilledoverride;
    }

    public void setSelected(boolean value) {
        getNode().setSelected(value);
    }

    public boolean isSelected() {
        return getNode().isSelected();
    }

    @Override
    public String getControlContent() {
        return getNode().isSelected() + "";
    }

    @Override
    public String getControlVisibleTextContent() {
        return getNode().getText();
    }

    @Override
    protected ICCConstants.ALIGN findNodePosition() {
        return this.getCCAlign();
    }

    @Override
    protected void applyCCAlign() {

    }

    @Override
    protected boolean checkIfControlBlocksClipping() {
        return true;
    }

    //
    // radiobutton specific methods
    //
    public void registerInGroup(String id) {
        // Leaves the current group first so the node is never a member of two groups.
        if (m_groupId != null) {
            deregisterFromGroup(m_groupId);
        }
        // Passing null only removes the button from its current group.
        if (id == null) {
            return;
        }
        RBGroup rbg = s_rbGroups.get(id);
        if (rbg == null) {
            rbg = new RBGroup();
            s_rbGroups.put(id, rbg);
        }
        // Adding the node to the group's toggles makes the group deselect the other members when
        // this one is selected.
        rbg.getToggles().add(getNode());
        m_groupId = id;

    }

    /**
     * Deregisters from group
     * 
     * @param groupId id of the group to deregister from
     */
    public void deregisterFromGroup(String groupId) {
        // Cleared whatever id is passed, so calling this with another group's id also forgets the
        // current one.
        m_groupId = null;
        if (groupId == null) {
            return;
        }
        RBGroup rbg = s_rbGroups.get(groupId);
        if (rbg == null) {
            return;
        }
        try {
            rbg.getToggles().remove(getNode());
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problems removing radiobutton from group", t);
        }
        // Empty groups are removed from the static map so unused ids do not stay reachable.
        if (rbg.getToggles().size() == 0) {
            s_rbGroups.remove(groupId);
        }
    }

    public void setText(String value) {
        getNode().setText(value);
        // A label change can change the minimum size, so the size change is reported.
        notifyChangeOfControlSize();
    }

    public void setGraphic(Node graphicNode) {
        getNode().setGraphic(graphicNode);
        notifyChangeOfControlSize();

    }

    public void destroy() {
        // Leaves the group before the base teardown so the static map no longer refers to this
        // node.
        deregisterFromGroup(m_groupId);
        super.destroy();
        // release the listener reference
        m_listener = null;
    }
    
    
    //
    // react on event
    //
    @Override
    protected void reactOnEvent(CC_Event ccEvent, Stack<CC_Control> controlStack) {
    	super.reactOnEvent(ccEvent, controlStack);
        if (ccEvent.getId() == EVENT_valueUpdate) {
            if (m_listener != null) {
                // Deselection also produces a value update, but only the newly selected button
                // calls the listener.
                if (getNode().isSelected()) {
                    m_listener.reactOnAction(ccEvent);
                }
            }
        }
    }

}
