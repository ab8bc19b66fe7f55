/*
 * Builds the page browser's argument list from the environment variables ccpbparam_0, ccpbparam_1
 * and so on, then launches the browser with them.
 */
package zstart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.fxclient.elements.PageBrowserStarter;

public class FXEnvironmentVariableStarter {

    public static void main(String[] args) {

        Map<String, String> env = System.getenv();

        int counter = 0;
        List<String> params = new ArrayList<String>();
        try {
            // Reading stops at the first missing index. If _0 and _2 are set but _1 is not, only
            // _0 is passed. If none are set, the browser gets an empty array.
            while (true) {
                String key = "ccpbparam_" + counter;
                String value = env.get(key);
                if (value == null) {
                    break;
                }
                params.add(value);
                counter++;
            }
        } catch (Throwable t) {
            // intentionally do nothing
        }

        String[] paramsArray = new String[params.size()];
        params.toArray(paramsArray);

        PageBrowserStarter.main(paramsArray);
    }

    // example for environment variables to be set:
    //        "ccpbparam_0" = "http://localhost:8080"
    //        "ccpbparam_1" = "/demos/faces/workplace/workplaceMetroFX.jsp"
    //        "ccpbparam_2" = "style=cclight"
}
