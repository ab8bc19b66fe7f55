/*
 * Lazily creates one shared EmbeddedTomcat and returns that same instance on every later call.
 * Startup is tried up to 25 times, and the first success ends the loop.
 */
package org.daltenia.client.comm.http;

import org.daltenia.client.util.log.CLog;

/**
 * This class provides access to the EmbeddedTomcat
 * 
 */
public class EmbeddedTomcatFactory {

    static IEmbeddedTomcat s_instance;

    public static IEmbeddedTomcat getEmbeddedTomcat() {
        if (s_instance == null) {
            // If the 25th attempt fails, the last throwable is rethrown wrapped in an Error and no
            // instance is stored.
            for (int i = 0; i < 25; i++) {
                try {
                    CLog.L.log(CLog.LL_INF, "EmbeddedTomcatFactory: Starting embedded Tomcat, attempt " + (i + 1));
                    s_instance = new EmbeddedTomcat();
                    break;
                } catch (Throwable t) {
                    CLog.L.log(CLog.LL_INF, "EmbeddedTomcatFactory: Problem when starting embedded Tomcat, attempt " + (i + 1), t);
                    if (i == 24) {
                        throw new Error(t);
                    }
                    CLog.L.log(CLog.LL_INF, "EmbeddedTomcatFactory: Starting embedded Tomcat successful");
                }
            }
        }
        return s_instance;
    }
}
