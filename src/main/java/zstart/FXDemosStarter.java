/*
 * Launches the page browser with a fixed server, demo workplace page, undecorated window and demo
 * style, ignoring command-line arguments.
 */
package zstart;

import org.daltenia.fxclient.elements.PageBrowserStarter;

public class FXDemosStarter {

    public static void main(String[] args) {
        PageBrowserStarter.main(new String[] { 
            "http://www.appserver.example", 
            "/ccdemos/faces/workplace/workplaceFX.jsp", 
            "undecorated=true", 
            "style=ccdemosfx" } );
    }

}
