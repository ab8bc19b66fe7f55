/*
 * Resolves display text for literal keys by trying three sources in order. First comes an optional
 * plugged-in IClientLiteralsExtension, then the literals loaded by ClientLiteralsFromServer, then
 * the clientliterals properties bundle for the locale from LocalClientConfiguration. A key that
 * none of them supplies comes back as "L: " plus the key, so callers always get a string.
 * Overloads fill up to three "$n$" placeholders, and initialize swaps the hotkey prefixes for
 * their localized texts.
 */
package org.daltenia.client.resources;

import java.util.List;
import java.util.ResourceBundle;

import org.daltenia.client.context.LocalClientConfiguration;
import org.daltenia.client.util.log.CLog;

public class ClientLiterals {
	
	/**
	 * Limits bundle lookup to .properties files, so class-based bundles are not considered.
	 */
	public static class MyResourceBundleControl extends ResourceBundle.Control {
		
		public List<String> getFormats(String baseName) {
		     return FORMAT_PROPERTIES;
		}
		
	}

    protected static String s_bundle = "org.daltenia.client.resources.clientliterals";
    protected static MyResourceBundleControl s_control = new MyResourceBundleControl();
    
    /**
     * These defaults stay in use until initialize replaces them with the localized texts.
     */
    public static String HOTKEY_CTRL = "ctrl-";
    public static String HOTKEY_SHIFT = "shift-";
    public static String HOTKEY_ALT = "alt-";
    
    /**
     * Stays null unless initializeExtension succeeds; when set, it is asked before any other
     * source.
     */
    static IClientLiteralsExtension s_clientLiteralExtension = null;
    
    public static void initialize ()
    {
        HOTKEY_CTRL = getLit("hotkey_ctrl");
        HOTKEY_SHIFT = getLit("hotkey_shift");
        HOTKEY_ALT = getLit("hotkey_alt");
    }
    
    /**
     * The named class needs a public no-argument constructor; any failure is only logged and
     * leaves the previous extension in place.
     */
    public static void initializeExtension (String className)
    {
        try
        {
            s_clientLiteralExtension = (IClientLiteralsExtension)Class.forName(className).newInstance();
        }
        catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "Problem when creating instance of IClientLiteralExtension", t);
        }
    }
    
    public static String getLit(String literal){
    	if(ClientLiterals.s_clientLiteralExtension != null)
        {
            // Exceptions and null results from the extension fall through to the server and bundle
            // lookups.
            try
            {
                String result = ClientLiterals.s_clientLiteralExtension.getLit(literal);
                if (result != null)
                    return result;
            }
            catch (Throwable e)
            {
            }
        }
    	String result = ClientLiteralsFromServer.loadLiteral(LocalClientConfiguration.getLocaleOfLiterals(), literal);
    	if (result != null)
    		return result;
    	// A missing bundle or key makes getBundle or getString throw, which ends in the "L: "
    	// fallback.
    	try{
    		ResourceBundle rb = ResourceBundle.getBundle(s_bundle, LocalClientConfiguration.getLocaleOfLiterals(), s_control);
    		String result_ = rb.getString(literal);
    		if (result_ == null)
    		{
    		    result_ = "L: " + literal;  
    		}
    		return result_;
    	}
    	catch (Throwable t) {
    	    return "L: " + literal;   
    	}
    }

    /**
     * Replaces every "$1$", e.g. "Row $1$" with "3" gives "Row 3"; a null param leaves the
     * placeholder in the text.
     */
    public static String getLit(String literal, String param)
    {
        String result = getLit(literal);
        if (param != null)
            result = result.replace("$1$", param);
        return result;
    }

    public static String getLit(String literal, String param1, String param2)
    {
        String result = getLit(literal, param1);
        if (param2 != null)
            result = result.replace("$2$", param2);
        return result;
    }

    public static String getLit(String literal, String param1, String param2, String param3)
    {
        String result = getLit(literal, param1, param2);
        if (param3 != null)
            result = result.replace("$3$", param3);
        return result;
    }

}
