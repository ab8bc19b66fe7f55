package org.daltenia.client.context;

import java.util.Locale;

import sun.awt.AppContext;

/** 
 * Sets the default locale within the sun.awt.AppContext.
 */
public class LocalClientConfigurationAppContextAccess
{
    public static void setLocaleInAppContext(Locale l)
    {
    	// Uses the internal sun.awt AppContext. The value applies to the current AppContext only.
    	AppContext.getAppContext().put( "JComponent.defaultLocale", l );
    }
}
