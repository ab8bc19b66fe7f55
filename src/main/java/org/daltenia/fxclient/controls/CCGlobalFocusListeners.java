/*
 * Keeps one process-wide set of focus listeners and passes focus-gained and focus-lost events for
 * CC_Control instances on to every registered listener. Callers register through addFocusListener
 * and fire events through the two notify methods. A listener that throws is logged at info level
 * and the loop moves on, so one failing listener does not keep the others from being told.
 */
package org.daltenia.fxclient.controls;

import java.util.HashSet;
import java.util.Set;

import org.daltenia.client.util.log.CLog;
import org.daltenia.fxclient.cccontrols.CC_Control;

/**
 * Used to monitor focus changes on cc controls
 *
 */
public class CCGlobalFocusListeners
{
    /**
     * Static and shared by all callers. Being a HashSet, adding the same listener twice keeps one
     * entry, removing an unknown one does nothing, and listeners are called in no fixed order.
     */
    static final Set<IFocusListener> s_globalFocustListeners = new HashSet<IFocusListener>();
    
    public static void addFocusListener(
            IFocusListener listener)
    {
        s_globalFocustListeners.add(listener);
    }
    
    public static void removeFocusListener(
            IFocusListener listener)
    {
        s_globalFocustListeners.remove(listener);
    }
    
    public static void notifyFocusGained(
            CC_Control control)
    {
        for(IFocusListener fc: s_globalFocustListeners)
        {
            try
            {
                fc.reactOnFocusGained(control);
            }
            catch (Throwable t)
            {
                CLog.L.log(CLog.LL_INF, "Problem transferring focus gained to listeners", t);
            }
        }
    }
    
    public static void notifyFocusLost(
            CC_Control control)
    {
        for(IFocusListener fc: s_globalFocustListeners)
        {
            try
            {
                fc.reactOnFocusLost(control);
            }
            catch (Throwable t)
            {
                CLog.L.log(CLog.LL_INF, "Problem transferring focus gained to listeners", t);
            }
        }
    }
    
    public interface IFocusListener
    {
        public void reactOnFocusGained(
                CC_Control control);
        
        public void reactOnFocusLost(
                CC_Control control);
    }
}
