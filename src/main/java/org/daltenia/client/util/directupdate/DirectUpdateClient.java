/*
 * Static entry point that forwards attribute updates to one registered IDirectUpdateClient; before
 * initInstance is called, updates are dropped silently.
 */
package org.daltenia.client.util.directupdate;

public class DirectUpdateClient {

    static IDirectUpdateClient s_instance;

    public static void initInstance(IDirectUpdateClient instance) {
        s_instance = instance;
    }
    
    public static void update (String id, String attribute, String value)
    {
        if (s_instance != null)
            s_instance.updateElement(id, attribute, value);
    }

}
