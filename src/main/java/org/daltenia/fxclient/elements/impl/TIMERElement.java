/*
 * Invisible element that asks the server to run an invoke action after a configured delay in
 * milliseconds. It registers a heartbeat listener with ClientMessageGenerator, and each heartbeat
 * checks whether m_duration has passed since a reference time chosen by m_durationtype: its own
 * last activation, the later of that and the last server roundtrip, or the later of that and the
 * last client activity. When the timer is due, it marks itself as executing and hands a
 * ProcessTimerRun to CCFxUtil.invokeLater, which calls the server. notifyPageUpdate and
 * unnotifyCallServer clear the executing flag, and no new run starts while the flag is set.
 */
package org.daltenia.fxclient.elements.impl;

import java.util.Date;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.asynch.IHeartbeatListener;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;

public class TIMERElement
    extends DUMMYElement
{
    TIMERElement m_this = this;
    
    //******************************************************************************************************
    // attributes
    //******************************************************************************************************
    int m_duration = 0;
    /**
     * Accepts regular, lastroundtrip or lastactivity, and null behaves as regular. Any other value
     * never fires.
     */
    String m_durationtype = "regular";
    String m_waitcursor = null;
    public void setDuration( String value)
    {
        // Restarts the countdown from now and clears the executing flag, so a newly received
        // duration starts a fresh cycle.
        m_justExecutingTimer = false;
        m_lastActivation = System.currentTimeMillis();
        // Zero or a negative value disables the timer, because reactOnHeartbeat returns early.
        m_duration = ValueManager.decodeInt(value, 0);
    }
    public String getDuration()
    {
        return m_duration + "";
    }
    public void setDurationtype( String value)
    {
        m_durationtype = value;
    }
    public String getDurationtype()
    {
        return m_durationtype;
    }
    public void setWaitcursor( String value)
    {
        m_waitcursor = value;
    }
    public String getWaitcursor()
    {
        return m_waitcursor;
    }
    
    static String WAITCURSOR_NOCURSOR = "nocursor";
    static String WAITCURSOR_CROSSHAIR = "crosshair";
    
    //******************************************************************************************************
    // "cockpit"
    //******************************************************************************************************
    long m_lastActivation = 0;

    //******************************************************************************************************
    // components
    //******************************************************************************************************
    @Override
    public void createComponent()
    {
        // Starts the first countdown at creation time.
        m_lastActivation = new Date().getTime();

        //
        // will receive reset heartbeat for any activity of callserver
        m_hearBeatListener = new MyHeartbearListener();
        ClientMessageGenerator.getInstance().addHeartbeatListener(m_hearBeatListener);

        //
        // for knowing the update completion
        getPage().addNotifiedByCallServerElements(this);
        // This registration is what delivers notifyPageUpdate and unnotifyCallServer, which end an
        // execution.
        getPage().addNotifiedByPageUpdateElements(this);
    }

    @Override
    public void destroyElement()
    {
        // Guarded because the listener only exists after createComponent has run.
        if (m_hearBeatListener != null)
            ClientMessageGenerator.getInstance().removeHeartbeatListener(m_hearBeatListener);

        super.destroyElement();
    }

    @Override
    public CC_Control getComponent()
    {
        return null;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
    }

    //******************************************************************************************************
    // on relevant notification: timer execution is finished
    //******************************************************************************************************
    @Override
    public void notifyPageUpdate()
    {
        super.notifyPageUpdate();
        // Ends the current run so a later heartbeat can fire again. m_lastActivation was already
        // reset when the run began.
        m_justExecutingTimer = false;
    }

    @Override
    public void unnotifyCallServer()
    {
        super.unnotifyCallServer();
        m_justExecutingTimer = false;
    }
    
    //******************************************************************************************************
    // check on timer
    //******************************************************************************************************
    boolean m_justExecutingTimer = false;
    MyHeartbearListener m_hearBeatListener;

    /**
     * Receives every client heartbeat and decides whether the timer is due.
     */
    class MyHeartbearListener
        implements IHeartbeatListener
    {
        public void reactOnReset(
            long delta )
        {
            // Moves the reference time forward by delta, delaying the timer by the same amount.
            // For example, an activation at 1000 with delta 500 becomes 1500.
            m_lastActivation = m_lastActivation + delta;
        }

        public void reactOnHeartbeat()
        {
                        
            //
            // in case of 0 duration: do not process any timer run
            if (m_duration <= 0)
                return;

            //
            // check timestamp of last activation
            long m_now = System.currentTimeMillis();

            //
            // if the timer has just been triggered, we do not re-trigger it again before it has
            // been notified as finished
            if (m_justExecutingTimer)
                return;

            //
            // time over => start the timer
            boolean startTimer = false;
            if (m_durationtype == null || "regular".equals(m_durationtype))
            {
                // For example, with a duration of 5000 and a last activation at 10000, a regular
                // timer fires on the first heartbeat after 15000.
                if (m_lastActivation + m_duration < m_now)
                    startTimer = true;
            }
            else if ("lastroundtrip".equals(m_durationtype))
            {
                long timestamp = getPage().getLastServerRountripTimeStamp();
                // The later of the roundtrip time and the last activation is used, so each run's
                // own activation pushes the next run out by the full duration.
                if (m_lastActivation > timestamp)
                    timestamp = m_lastActivation;
                if (timestamp + m_duration < m_now)
                {
                    startTimer = true;
                    CLog.L.log(CLog.LL_INF, "TIMER: "+getPage().getLastServerRountripTimeStamp());
                }
                
            }
            else if ("lastactivity".equals(m_durationtype))
            {
                long timestamp = ClientMessageGenerator.getInstance().getLastActivity().getTime();
                // The same rule as lastroundtrip, but measured from the last client activity.
                if (m_lastActivation > timestamp)
                    timestamp = m_lastActivation;
                if (timestamp + m_duration < m_now)
                {
                    startTimer = true;
                    CLog.L.log(CLog.LL_INF, "TIMER: "+timestamp);
                }
            }

            //
            // if timer is due => create the timer processing in thread context
            if (startTimer)
            {
                m_justExecutingTimer = true;
                // Pushing the activation far into the future keeps every mode's threshold out of
                // reach until ProcessTimerRun resets it. The margin keeps activation plus duration
                // below Long.MAX_VALUE for durations up to 1,000,000.
                m_lastActivation = Long.MAX_VALUE - 1000000;
                // The server call is deferred through CCFxUtil.invokeLater rather than made inside
                // the heartbeat callback.
                CCFxUtil.invokeLater(createRunnableToBeExecuted());
            }
        }
    }

    /**
     * Subclasses can override this to change what a due timer runs.
     */
    protected Runnable createRunnableToBeExecuted()
    {
        return new ProcessTimerRun();
    }

    class ProcessTimerRun
        implements Runnable
    {
        public void run()
        {
            m_justExecutingTimer = true;
            // The countdown restarts when the run begins, not when the server answers.
            m_lastActivation = System.currentTimeMillis();
            // Skips the call when the element has no page by the time the run executes.
            if (getPage() != null)
            {
                if (m_waitcursor != null)
                {
                    
                }
                getPage().callServerWhenPossible(m_this, getId() + ".action", "invoke", null);
            }
        }
    }
    
    //******************************************************************************************************
    // overwrite to avoid destroying popups
    //******************************************************************************************************
    @Override
    public boolean checkIfServerCallCausesClosingOfPopups()
    {
        // Returning false lets timer calls reach the server without closing popups that are open.
        return false;
    }
}
