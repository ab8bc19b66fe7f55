/*
 * Logs build and Java version details and extracts a display version string, both from the
 * classpath resource version.xml read through ClassloaderReader. A null read result is treated as
 * "no version information" in both methods.
 */
package org.daltenia.client.version;

import org.daltenia.client.util.file.ClassloaderReader;
import org.daltenia.client.util.log.CLog;

public class Version {

    /**
     * Each step has its own try block that swallows any Throwable, so a failing read or log call
     * never stops the Java version line or the caller.
     */
    public static void logVersion ()
    {
        try
        {
            String s = new ClassloaderReader().readUTF8File("org/daltenia/client/version/version.xml", false);
            if ( s == null )
            {
                CLog.L.log(CLog.LL_INF, "Version information is not available");
            }
            else
            {
                CLog.L.log(CLog.LL_INF, "Version information:\n\n" + s + "\n\n");
            }
        }
        catch ( Throwable t )
        {
        }
        try
        {
            String javaVersion = System.getProperty ( "java.version" );
            CLog.L.log (CLog.LL_INF, "Java version information: " + javaVersion);
        }
        catch ( Throwable t )
        {
        }
    }

    public static String getVersion ()
    {
        String s = new ClassloaderReader().readUTF8File("org/daltenia/client/version/version.xml", false);
        if ( s == null )
        {
            return "No version info available.";
        }
        // Returns the text between the first and last double quote; for example, the content a "x
        // y" b gives x y.
        int i1 = s.indexOf('\"');
        int i2 = s.lastIndexOf('\"');
        if ( i1 > 0 && i2 > i1 )
        {
            return s.substring(i1+1,i2);
        }
        // Also reached when the content holds fewer than two quote characters.
        return "No version info available.";
    }

}
