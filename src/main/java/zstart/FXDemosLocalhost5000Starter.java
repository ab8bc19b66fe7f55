/*
 * Launches the page browser against a local server with a fixed demo page, an undecorated window
 * and the demo style.
 */
package zstart;

import org.daltenia.fxclient.elements.PageBrowserStarter;

public class FXDemosLocalhost5000Starter {

    public static void main(String[] args) {
        PageBrowserStarter.main(new String[] { 
            "http://localhost:50000", 
            "/demos/faces/workplace/workplaceFX.jsp", 
            "undecorated=true", 
            "style=ccdemosfx" } );
    }

}
