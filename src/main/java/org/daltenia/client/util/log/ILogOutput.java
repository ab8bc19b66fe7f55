/*
 * Logging sink for a level and message, with an optional throwable; inherits the LL_ level
 * constants.
 */
package org.daltenia.client.util.log;

import java.util.logging.Level;

public interface ILogOutput
    extends
        CLogConstants
{
    public void log(Level p_level, String p_message);

    public void log(Level p_level, String p_message, Throwable p_throwable);
}
