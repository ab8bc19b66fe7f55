package org.daltenia.client.context;

import java.util.Locale;
import java.util.Map;

public class LocalClientConfiguration {

    public static boolean getAnimate() { return false; }
    public static String getAuthenticationPassword() { return null; }
    public static String getAuthenticationUser() { return null; }
    public static String getClientId() { return null; }
    public static String getClientType() { return null; }
    public static Object getErrorTextsKeepingServerSession() { return null; }
    public static String getErrorscreentimeout() { return null; }
    public static String getJsessionidname() { return null; }
    public static String getLocalDirectory() { return null; }
    public static Locale getLocaleOfLiterals() { return null; }
    public static String getProxyName() { return null; }
    public static String getProxyPort() { return null; }
    public static String getProxyUser() { return null; }
    public static boolean getSound() { return false; }
    public static Map<String,String> getStartClientParameters() { return null; }
    public static boolean getUndecoratedavoidsizers() { return false; }
    public static void initAnimate(boolean p0) {}
    public static void initClientParameters(Map p0) {}
    public static boolean initLanguageCountry(String p0, String p1) { return false; }
    public static void initTooltipFont(String p0) {}
    public static void initialize() {}
    public static void setAuthenticationPassword(String p0) {}
    public static void setAuthenticationUser(String p0) {}
    public static void update(String p0, String p1, boolean p2, String p3, String p4, String p5, String p6) {}
    public static boolean s_checkclasspathforimages;
    public static String s_clientErrorScreen;
    public static String s_clientErrorScreenReloadButtonHotkey;
    public static boolean s_confirmExit;
    public static boolean s_footerline;
    public static String s_httplibrary;
    public static String s_icon;
    public static String s_tooltipfont;
}
