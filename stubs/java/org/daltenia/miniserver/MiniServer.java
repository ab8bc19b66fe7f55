// Stand-in for the maker's separate mini server program (mini:// URLs); it is never started here.
// Called members only: the singleton and the folder it deploys the web application into.
package org.daltenia.miniserver;

import java.io.File;

public class MiniServer {

    static MiniServer s_instance = new MiniServer();

    public static MiniServer getInstance() {
        return s_instance;
    }

    /** Ends with a separator, as its caller concatenates file names directly. */
    public String getDeployFileRoot() {
        return System.getProperty("java.io.tmpdir") + File.separator + "miniserver" + File.separator;
    }
}
