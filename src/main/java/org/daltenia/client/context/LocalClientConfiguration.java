/*
 * Holds client-wide settings in static fields that other classes read through static getters.
 * Start parameters come in through initClientParameters. The local settings (client id, local
 * directory, proxy) are loaded from a properties file by initialize and replaced, and optionally
 * stored, by update. Both initialize and update end in applyProxy, which sets the JVM's http and
 * https proxy system properties and installs a default Authenticator answering proxy requests from
 * the current fields. The basic authentication credentials for the server are set separately and
 * read by DataTransfer when it builds its headers.
 */
package org.daltenia.client.context;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.daltenia.client.context.impl.CCStaticContext;
import org.daltenia.client.resources.ClientLiteralsFromServer;
import org.daltenia.client.util.file.FileManager;
import org.daltenia.client.util.file.FileUtil;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.ValueManager;

/**
 * Settings of the client: the start parameters (initClientParameters) and the local settings of
 * the configuration dialog (client id, local directory, proxy), which update stores in
 * ${temp}/daltenia/clientconfiguration.properties and initialize reads. Passwords are kept in
 * memory only.
 */
public class LocalClientConfiguration {

    /**
     * The ${temp} part is resolved by FileUtil.updateTempLocalFileName before each read or write.
     */
    static final String CONFIGURATIONFILE = "${temp}/daltenia/clientconfiguration.properties";

    /**
     * The map as passed in; null until initClientParameters runs, which DataTransfer.findHeaders
     * allows for.
     */
    static Map<String, String> s_startClientParameters;

    static boolean s_animate = true;
    static boolean s_sound = true;
    static boolean s_undecoratedavoidsizers = false;
    /**
     * Name of the session path parameter and of the session cookie that DataTransfer matches; the
     * cookie match ignores case.
     */
    static String s_jsessionidname = "jsessionid";
    static String s_errorscreentimeout = "/eclntjsfserver/includes/sessiontimeout.jsp";
    /**
     * Replaced as a whole, not extended, by the CSV start parameter
     * errortextskeepingserversession.
     */
    static String[] s_errorTextsKeepingServerSession = { "java.net.ConnectException", "java.net.SocketTimeoutException",
            "java.net.UnknownHostException" };
    /**
     * Null means the literals follow Locale.getDefault(); set by initLanguageCountry.
     */
    static Locale s_localeOfLiterals = null;

    /**
     * Local settings; null means not set, because update turns blank input into null.
     */
    static String s_clientId;
    static String s_localDirectory;
    static String s_proxyName;
    static String s_proxyPort;
    static String s_proxyUser;
    /**
     * Never written to the file and never read by initialize, so after a restart it is null until
     * update sets it.
     */
    static String s_proxyPassword;
    static String s_authenticationUser;
    static String s_authenticationPassword;

    public static boolean s_checkclasspathforimages = false;
    /**
     * Copied from CCStaticContext when this class is loaded; a later change there is not seen
     * here.
     */
    public static String s_clientErrorScreen = CCStaticContext.s_clientErrorScreen;
    public static String s_clientErrorScreenReloadButtonHotkey = "ctrl-r";
    public static boolean s_confirmExit = false;
    public static boolean s_footerline = true;
    public static String s_httplibrary = null;
    public static String s_icon = null;
    public static String s_tooltipfont = null;

    /**
     * Reads the stored local settings and applies the proxy.
     */
    public static void initialize() {
        try {
            // A null text leaves the fields unchanged. A key missing from an existing file sets
            // its field to null, so no earlier value survives.
            String text = FileManager.readUTF8File(FileUtil.updateTempLocalFileName(CONFIGURATIONFILE), false);
            if (text != null) {
                Properties p = new Properties();
                p.load(new StringReader(text));
                s_clientId = p.getProperty("clientid");
                s_localDirectory = p.getProperty("localdirectory");
                s_proxyName = p.getProperty("proxyname");
                s_proxyPort = p.getProperty("proxyport");
                s_proxyUser = p.getProperty("proxyuser");
            }
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem when reading local client configuration", t);
        }
        // Runs even when reading failed, so the proxy properties always match the current fields.
        applyProxy();
    }

    /**
     * Takes over the start parameters, see README for the names read here.
     */
    public static void initClientParameters(Map<String, String> parameters) {
        // The map is stored as given. Text settings keep their current value when the parameter is
        // absent (see take), and booleans pass their current value as the default to
        // ValueManager.decodeBoolean.
        s_startClientParameters = parameters;
        s_animate = ValueManager.decodeBoolean(parameters.get("animate"), s_animate);
        s_sound = ValueManager.decodeBoolean(parameters.get("sound"), s_sound);
        s_undecoratedavoidsizers = ValueManager.decodeBoolean(parameters.get("undecoratedavoidsizers"), s_undecoratedavoidsizers);
        s_checkclasspathforimages = ValueManager.decodeBoolean(parameters.get("checkclasspathforimages"), s_checkclasspathforimages);
        s_confirmExit = ValueManager.decodeBoolean(parameters.get("confirmexit"), s_confirmExit);
        s_footerline = ValueManager.decodeBoolean(parameters.get("footerline"), s_footerline);
        s_jsessionidname = take(parameters, "jsessionidname", s_jsessionidname);
        s_errorscreentimeout = take(parameters, "errorscreentimeout", s_errorscreentimeout);
        s_clientErrorScreen = take(parameters, "clienterrorscreen", s_clientErrorScreen);
        s_clientErrorScreenReloadButtonHotkey = take(parameters, "clienterrorscreenreloadbuttonhotkey", s_clientErrorScreenReloadButtonHotkey);
        s_httplibrary = take(parameters, "httplibrary", s_httplibrary);
        s_icon = take(parameters, "icon", s_icon);
        s_tooltipfont = take(parameters, "tooltipfont", s_tooltipfont);
        if (parameters.get("errortextskeepingserversession") != null)
            s_errorTextsKeepingServerSession = ValueManager.decodeCSV(parameters.get("errortextskeepingserversession"));
        // Either part alone is enough; the other comes from the current locale.
        if (parameters.get("language") != null || parameters.get("country") != null)
            initLanguageCountry(parameters.get("language"), parameters.get("country"));
        // Literals from the server are only switched on here, never off.
        if (ValueManager.decodeBoolean(parameters.get("loadclientliteralsfromserver"), false))
            ClientLiteralsFromServer.initializeActive();
    }

    private static String take(Map<String, String> parameters, String name, String defaultValue) {
        String result = parameters.get(name);
        return result != null ? result : defaultValue;
    }

    public static Map<String, String> getStartClientParameters() {
        return s_startClientParameters;
    }

    /**
     * Locale of literals and formats; a missing part is taken from the current locale. Returns
     * true if the locale changed.
     */
    public static boolean initLanguageCountry(String language, String country) {
        Locale current = getLocaleOfLiterals();
        // For example, the current locale de_DE and language "en" without a country give en_DE.
        Locale locale = new Locale(language != null ? language : current.getLanguage(), country != null ? country : current.getCountry());
        // Stored even when unchanged, so later calls compare against it rather than the JVM
        // default.
        s_localeOfLiterals = locale;
        if (locale.equals(current))
            return false;
        // Only a change updates the JVM default locale, which affects all formatting that uses the
        // default.
        Locale.setDefault(locale);
        return true;
    }

    public static Locale getLocaleOfLiterals() {
        return s_localeOfLiterals != null ? s_localeOfLiterals : Locale.getDefault();
    }

    public static void initAnimate(boolean animate) {
        s_animate = animate;
    }

    public static boolean getAnimate() {
        return s_animate;
    }

    public static void initTooltipFont(String tooltipfont) {
        s_tooltipfont = tooltipfont;
    }

    public static boolean getSound() {
        return s_sound;
    }

    public static boolean getUndecoratedavoidsizers() {
        return s_undecoratedavoidsizers;
    }

    public static String getJsessionidname() {
        return s_jsessionidname;
    }

    /**
     * Page (below /faces) loaded when the server session timed out.
     */
    public static String getErrorscreentimeout() {
        return s_errorscreentimeout;
    }

    /**
     * Error texts after which the server session still exists, so the error screen offers a
     * reconnect.
     */
    public static String[] getErrorTextsKeepingServerSession() {
        return s_errorTextsKeepingServerSession;
    }

    public static String getClientType() {
        return CCStaticContext.getInstance().getClientType();
    }

    public static String getClientId() {
        return s_clientId;
    }

    public static String getLocalDirectory() {
        return s_localDirectory;
    }

    public static String getProxyName() {
        return s_proxyName;
    }

    public static String getProxyPort() {
        return s_proxyPort;
    }

    public static String getProxyUser() {
        return s_proxyUser;
    }

    /**
     * Settings of the configuration dialog; empty values count as not set. With store they are
     * written to the configuration file (without the password).
     */
    public static void update(String clientId, String localDirectory, boolean store, String proxyName, String proxyPort, String proxyUser,
            String proxyPassword) {
        // Every field is replaced, so null or blank clears a setting, and surrounding blanks are
        // trimmed.
        s_clientId = emptyToNull(clientId);
        s_localDirectory = emptyToNull(localDirectory);
        s_proxyName = emptyToNull(proxyName);
        s_proxyPort = emptyToNull(proxyPort);
        s_proxyUser = emptyToNull(proxyUser);
        s_proxyPassword = emptyToNull(proxyPassword);
        // Applied before storing, so a failing write does not stop the proxy from taking effect.
        applyProxy();
        if (!store)
            return;
        try {
            Properties p = new Properties();
            // Name/value pairs in one array. Null values are skipped so the file holds only
            // settings that are set, and the password is not among them.
            String[] values = { "clientid", s_clientId, "localdirectory", s_localDirectory, "proxyname", s_proxyName, "proxyport", s_proxyPort,
                    "proxyuser", s_proxyUser };
            for (int i = 0; i < values.length; i += 2)
                if (values[i + 1] != null)
                    p.setProperty(values[i], values[i + 1]);
            StringWriter sw = new StringWriter();
            p.store(sw, null);
            String fileName = FileUtil.updateTempLocalFileName(CONFIGURATIONFILE);
            // The parent directory may not exist on first use.
            FileManager.ensureDirectoryForFileExists(fileName);
            FileManager.writeUTF8File(fileName, sw.toString(), true);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem when storing local client configuration", t);
        }
    }

    private static String emptyToNull(String value) {
        // "  8080 " gives "8080", and "   " gives null.
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    /**
     * Proxy for http and https connections; proxy credentials are answered by the default
     * authenticator.
     */
    private static void applyProxy() {
        // Both schemes always get the same proxy; without a name the properties are removed, so no
        // proxy from an earlier setting remains.
        for (String scheme : new String[] { "http", "https" }) {
            if (s_proxyName != null) {
                System.setProperty(scheme + ".proxyHost", s_proxyName);
                // A proxy without a port uses 80.
                System.setProperty(scheme + ".proxyPort", s_proxyPort != null ? s_proxyPort : "80");
            } else {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
        // Each call installs a new default Authenticator that reads the fields when asked, so
        // values changed later are used for the next request.
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Only proxy requests are answered; server challenges get null from this
                // authenticator.
                if (getRequestorType() != RequestorType.PROXY || s_proxyUser == null)
                    return null;
                return new PasswordAuthentication(s_proxyUser, s_proxyPassword != null ? s_proxyPassword.toCharArray() : new char[0]);
            }
        });
    }

    /**
     * Basic authentication user for the server (memory only).
     */
    public static void setAuthenticationUser(String user) {
        // A blank user becomes null, and then DataTransfer sends no Authorization header.
        s_authenticationUser = emptyToNull(user);
    }

    public static String getAuthenticationUser() {
        return s_authenticationUser;
    }

    public static void setAuthenticationPassword(String password) {
        // Taken as given, not trimmed; DataTransfer sends a null password as empty.
        s_authenticationPassword = password;
    }

    public static String getAuthenticationPassword() {
        return s_authenticationPassword;
    }
}
