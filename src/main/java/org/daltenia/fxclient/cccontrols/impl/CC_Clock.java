/*
 * A label that shows a time, refreshed whenever a heartbeat message arrives on the message bus.
 * The listener is registered in the constructor and stays registered until destroy is called.
 * outputDate formats either the current time or, in start-at-zero mode, the time elapsed since
 * m_zeroDate in UTC, then shifts either result by m_timeoffset. Each setter and resetZeroDate
 * redisplays at once.
 */
package org.daltenia.fxclient.cccontrols.impl;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.daltenia.client.asynch.IMessageBusListener;
import org.daltenia.client.asynch.Message;
import org.daltenia.client.asynch.MessageBusFactory;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.IImageLoader;

public class CC_Clock extends CC_Label
{
    public class MyMessageBusListener implements IMessageBusListener
    {
        public void reactOnMessage(Message message)
        {
            // Only the exact command "dalteniaHeartbeatSeccond" triggers an update; the label is not
            // changed inside the bus callback but queued through CCFxUtil.invokeLater.
            if (message.getCommand().equals("dalteniaHeartbeatSeccond"))
            {
                CCFxUtil.invokeLater(new OutputDateRunner());
            }
        }
    }

    class OutputDateRunner implements Runnable
    {
        public void run()
        {
            outputDate();
        }
    }

    MyMessageBusListener m_listener;

    boolean m_startatzero = false;
    /**
     * Medium time style of the default locale; replacing it through setDateFormat takes effect
     * immediately.
     */
    DateFormat m_dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
    /**
     * Taken at construction and renewed only by resetZeroDate; it is the start point for
     * start-at-zero mode.
     */
    Date m_zeroDate = new Date();
    long m_timeoffset = 0; // milliseconds difference between
    // server and client time. Server
    // time = client time + offset

    public CC_Clock(IImageLoader imageLoader)
    {
        super(imageLoader);
        init();
    }

    private void init()
    {
        // Get listener to the message bus for heartbeat events
        m_listener = new MyMessageBusListener();
        // Registered here with no matching removal except destroy, so an unused clock keeps
        // receiving heartbeats until destroy is called.
        MessageBusFactory.getInstance().addMessageBusListener(m_listener);
    }

    public boolean isStartatzero()
    {
        return m_startatzero;
    }

    public void setStartatzero(boolean p_startatzero)
    {
        m_startatzero = p_startatzero;
        outputDate();
    }

    public long getTimeoffset()
    {
        return m_timeoffset;
    }

    public void setTimeoffset(long timeoffset)
    {
        m_timeoffset = timeoffset;
        outputDate();
    }

    public DateFormat getDateFormat()
    {
        return m_dateFormat;
    }

    public void setDateFormat(DateFormat p_dateFormat)
    {
        m_dateFormat = p_dateFormat;
        outputDate();
    }

    public void resetZeroDate()
    {
        m_zeroDate = new Date();
        // update date in control!
        outputDate();
    }

    public void destroy()
    {
        MessageBusFactory.getInstance().removeMessageBusListener(m_listener);
    }

    protected void outputDate()
    {
        // lets configure the time
        Date d = new Date();
        DateFormat df = m_dateFormat;
        if (m_startatzero)
        {
            // The elapsed milliseconds are formatted in UTC on a clone, so 90000 ms since the zero
            // date shows as zero hours, one minute and thirty seconds without changing the shared
            // format's timezone.
            d = new Date(d.getTime() - m_zeroDate.getTime());
            df = (DateFormat) m_dateFormat.clone();
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // offset handling
        d = new Date(d.getTime() + m_timeoffset);
        // output
        String s = df.format(d);
        setText(s);
    }
}
