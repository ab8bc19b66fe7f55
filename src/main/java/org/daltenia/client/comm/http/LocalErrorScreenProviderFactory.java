package org.daltenia.client.comm.http;

import org.daltenia.client.util.log.CLog;

public class LocalErrorScreenProviderFactory {

    /**
     * Starts with the default provider, so getInstance never returns null, even without
     * initialize.
     */
    static ILocalErrorScreenProvider s_instance = new DefaultLocalErrorScreenProvider();

    /**
     * Creates the local error screen provider from the given class name; falls
     * back to the default provider on errors.
     */
    public static void initialize(String errorScreenProviderClassName) {
        try {
            // The class needs a public no-argument constructor and must implement
            // ILocalErrorScreenProvider; otherwise, as with a null or unknown name, the default
            // provider is used.
            Class providerClass = Class.forName(errorScreenProviderClassName);
            s_instance = (ILocalErrorScreenProvider) providerClass.newInstance();
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Error when creating instance of " + errorScreenProviderClassName, t);
            s_instance = new DefaultLocalErrorScreenProvider();
        }
    }

    public static ILocalErrorScreenProvider getInstance() {
        return s_instance;
    }

}
