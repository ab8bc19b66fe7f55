/*
 * Asks the desktop to print a fixed image file with its default print handler, and prints the
 * stack trace of any error.
 */
package ztest;

import java.awt.Desktop;
import java.io.File;

public class TestDesktop {

    public static void main(String[] args) {
        File f = new File("c:\\aaaaa\\export.jpg");
        try {
            Desktop.getDesktop().print(f);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
