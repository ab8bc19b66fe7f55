/*
 * Writes text to standard output only while the static ON switch is true. ON starts false, so
 * console output stays silent until a caller sets it; each call reads it anew.
 */
package org.daltenia.client.util.log;

public class SysOutMgr
{

    public static boolean ON = false;

    public static void println(String p_text)
    {
        if (ON)
        {
            System.out.println(p_text);
        }
    }

    public static void print(String p_text)
    {
        if (ON)
        {
            System.out.print(p_text);
        }
    }

    public static void print(char[] p_chars)
    {
        if (ON)
        {
            System.out.print(p_chars);
        }
    }

    public static void print(char p_chars)
    {
        if (ON)
        {
            System.out.print(p_chars);
        }
    }
}
