/*
 * Prints each installed font family name on its own line as a quoted, comma-terminated string
 * literal.
 */
package ztest;

import java.util.List;

import javafx.scene.text.Font;

public class ShowFontFamilies {

    public static void main(String[] args) {
        List<String> families = Font.getFamilies();
        for (String family : families) {
            System.out.println("\"" + family + "\",");
        }
    }

}
