package org.daltenia.client.version;

import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * Caches the major Java version parsed from the "java.version" system property. The value -1 means
 * it has not been determined yet.
 */
public class JavaVersion {

    static int s_version = -1;
    
    public static boolean isBeforeJava8 ()
    {
        findVersion();
        return s_version < 8;
    }

    public static boolean isJava8 ()
    {
        findVersion();
        return s_version >= 8;
    }
    
    private static void findVersion ()
    {
        // Any positive value is a cached result, so the property is parsed only once.
        if ( s_version > 0 )
        {
            return;
        }
        try
        {
            String version = System.getProperty("java.version");
            // For "1.x" strings the version is taken from the third character only. For example,
            // "1.8.0_202" gives "8". Otherwise the leading digits are used, so "9.0.4" gives "9".
            String number = version.startsWith("1.") ? version.substring(2, 3) : version.split("\\D")[0];
            s_version = ValueManager.decodeInt(number, 8);
        }
        catch ( Throwable t )
        {
            // If parsing fails for any reason, for example because the string is too short,
            // version 8 is assumed.
            s_version = 8;
        }

    }
    
    public static void main (String[] args )
    {
        System.out.println(System.getProperty("java.version"));
        System.out.println (isBeforeJava8());
    }
}
