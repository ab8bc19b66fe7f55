/*
 * Fires an "invoke" server action once the user has been idle longer than the duration, given in
 * milliseconds. The element has no visible component. Instead it registers a listener with the
 * client heartbeat, which compares the global last user activity with the current time.
 * m_lastActivation and m_justExecutingCallServer keep the call from firing repeatedly. Page
 * updates clear the in-progress flag, and destroyElement removes the heartbeat listener.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Date;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.asynch.IHeartbeatListener;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.elements.PageElement;
import org.daltenia.fxclient.page.GlobalEventHandler;

public class CALLSERVERONINACTIVITYElement extends PageElement {

    /**
     * Passed as the calling element to callServerWhenPossible from inside the inner runnable.
     */
    CALLSERVERONINACTIVITYElement m_this = this;

    /**
     * Zero or a negative value disables the check entirely.
     */
    int m_duration = 0;

    /**
     * If this time is later than the last user activity, the heartbeat does nothing, so there must
     * be user activity after the last reset before the call can fire again.
     */
    long m_lastActivation = 0;

    MyHeartbearListener m_hearBeatListener;

    boolean m_justExecutingCallServer = false;

    boolean m_ignoreNextUpdate = false;

    public CALLSERVERONINACTIVITYElement() {
    }

    public void setDuration(String value) {
        // Setting a new duration re-arms the element and restarts the reference time.
        m_justExecutingCallServer = false;
        m_lastActivation = System.currentTimeMillis();
        m_duration = ValueManager.decodeInt(value, 0);
    }

    public String getDuration() {
        return m_duration + "";
    }

    @Override
    public void createComponent() {
        m_lastActivation = new Date().getTime();
        m_hearBeatListener = new MyHeartbearListener();
        ClientMessageGenerator.getInstance().addHeartbeatListener(m_hearBeatListener);
        getPage().addNotifiedByPageUpdateElements(this);
    }

    @Override
    public CC_Control getComponent() {
        return null;
    }

    @Override
    public void notifyPageUpdate() {
        if (!m_ignoreNextUpdate) {
            // This refresh is skipped when the update follows this element's own server call, as
            // flagged by the callback in ProcessTimerRun.
            m_lastActivation = System.currentTimeMillis();
        }
        m_ignoreNextUpdate = true;
        // Any page update ends the in-progress state, so heartbeats can fire again.
        m_justExecutingCallServer = false;
    }

    @Override
    public void destroyElement() {
        if (m_hearBeatListener != null) {
            ClientMessageGenerator.getInstance().removeHeartbeatListener(m_hearBeatListener);
        }
        super.destroyElement();
    }

    class MyHeartbearListener implements IHeartbeatListener {
        public void reactOnReset(long delta) {
            // The stored timestamp is moved by the delta the heartbeat reports, so the comparisons
            // that follow still line up.
            m_lastActivation = m_lastActivation + delta;
        }

        public void reactOnHeartbeat() {
            if (m_duration <= 0) {
                return;
            }
            if (m_justExecutingCallServer) {
                return;
            }
            long now = System.currentTimeMillis();
            boolean startTimer = false;
            long timestamp = GlobalEventHandler.getLastUserActivity();
            if (m_lastActivation > timestamp) {
                return;
            }
            // With a duration of 60000, last user activity at 1000 and now at 62000, the check
            // 61000 < 62000 holds and the call fires.
            if (timestamp + m_duration < now) {
                startTimer = true;
            }
            if (startTimer) {
                // The flag is set before scheduling, so heartbeats that arrive before the next
                // page update return early.
                m_justExecutingCallServer = true;
                m_lastActivation = System.currentTimeMillis();
                CCFxUtil.invokeLater(createRunnableToBeExecuted());
            }
        }
    }

    class ProcessTimerRun implements Runnable {

        public void run() {
            m_justExecutingCallServer = true;
            m_lastActivation = System.currentTimeMillis();
            if (getPage() != null) {
                // The completion callback marks the resulting page update as self-caused, so it
                // does not count as fresh activity.
                getPage().callServerWhenPossible(m_this, getId() + ".action", "invoke", new Runnable() {
                    public void run() {
                        m_ignoreNextUpdate = true;
                    }
                });
            }
        }

    }

    /**
     * Protected so that subclasses can replace the action that runs after inactivity.
     */
    protected Runnable createRunnableToBeExecuted() {
        return new ProcessTimerRun();
    }

}
