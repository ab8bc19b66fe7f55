/*
 * Launches the page browser against a local server and a demo page with query parameters. It
 * passes a fixed list of name=value options covering window size, style, logging, locale, error
 * screens and an extra HTTP header.
 */
package ztest;

import org.daltenia.fxclient.elements.PageBrowserStarter;

public class FXStarter {

    public static void main(String[] args) {
        PageBrowserStarter.main(new String[] { "http://localhost:8080", "/demos/faces/workplace/workplaceMetroFX.jsp?att1=val1&att2=val2",
                "xxxclienterrorscreen=org/daltenia/client/comm/http/errorscreenwithautoreloadnoclose.xml", "XXXhttplibrary=apache",
                "startwidth=1500", "startheight=850", "animate=true", "undecoratedavoidsizers=true", "XXXscale=1",
                "style=ccmetrofx", "XXXloglevel=ALL", "clientlogfile=c:/temp/afx.txt", "gridscrolldelay=200", "footerline=true",
                "nagleresponsesize=38", "popupmenucopyclipboard=true", "language=de", "http-header:appname=testapp",
                "eerrorscreentimeout=/workplace/demohelloworld.jsp", "popupmenucopyclipboard=true","lloadclientliteralsfromserver=true",
                "country=DE", "language=de", "ttooltipfont=size:16;bold:default",
                "errorscreentimeout=/faces/eclntjsfserver/includes/showservererror.jsp", "icon=/daltenia/images/icon.png", "XXXundecorated=true", "startmaximized=true", });
    }
}
