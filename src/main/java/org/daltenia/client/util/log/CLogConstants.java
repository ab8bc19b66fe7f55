package org.daltenia.client.util.log;

import java.util.logging.Level;

/**
 * Aliases for java.util.logging levels. LL_DBG is FINE, below the INFO level CLog starts with, so
 * debug records are dropped until CLog.setLevel() lowers it.
 */
public interface CLogConstants
{

    // ----------------------------------------------------------------------
    // public constants for different log levels (use this definition only!
    // ----------------------------------------------------------------------

    // indicates an error
    public final static Level LL_ERR = Level.SEVERE;

    // indicates something that might be an error
    public final static Level LL_WAR = Level.WARNING;

    // general information on what's going on (calles etc. not logged, e.g. set up information)
    public final static Level LL_INF = Level.INFO;

    // fine information including calls etc.
    public final static Level LL_DBG = Level.FINE;
}
