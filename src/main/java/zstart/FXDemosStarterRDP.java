/*
 * Runs the same demo launch with the window starting at maximum width and height and animation
 * off, ignoring command-line arguments.
 */
package zstart;

import org.daltenia.fxclient.elements.PageBrowserStarter;

public class FXDemosStarterRDP {

    public static void main(String[] args) {
        PageBrowserStarter.main(new String[] { 
            "http://www.appserver.example", 
            "/ccdemos/faces/workplace/workplaceFX.jsp", 
            "undecorated=true", 
            "style=ccdemosfx",
            "startwidth=max",
            "startheight=max",
            "animate=false"} );
    }

}
