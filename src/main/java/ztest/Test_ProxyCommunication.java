/*
 * Opens a fixed HTTP address through URLConnection, so the JVM's default proxy settings apply. It
 * copies the response to standard output one byte at a time until read returns -1. Each byte is
 * cast to a char, so multibyte text is not decoded.
 */
package ztest;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class Test_ProxyCommunication {
    
    public static void main(String[] args){
        try {
            URL url = new URL("http://www.vendor.example");
            URLConnection urlc = url.openConnection();
            InputStream is = urlc.getInputStream();
            for(;;){
                int i = is.read();
                if (i < 0 ) break;
                char c = (char) i;
                System.out.print(c);
            }
        } catch (Throwable t){
            t.printStackTrace();
        }
    }
}
