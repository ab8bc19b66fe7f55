/*
 * Walks every font family and prints the font that JavaFX returns for 12-point bold and for
 * 12-point italic requests. At the end it prints a summary of the families where both returned
 * names ended in Bold and in Italic.
 */
package ztest;

import java.util.List;

import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

public class TestFonts {

    public static void main(String[] args) {
        StringBuffer allGoodFonts = new StringBuffer();
        List<String> fontFamilies = Font.getFamilies();
        for (String fontFamily : fontFamilies) {
            boolean hasBold = false;
            boolean hasItalic = false;
            System.out.println("\n" + fontFamily + "....................................");
            {
                Font font = Font.font(fontFamily, FontWeight.BOLD, 12);
                System.out.println("BOLD  : " + font.getFamily() + "/" + font.getName());
                // A bold request still returns some font when the family has no bold face, so the
                // returned name decides: a name not ending in Bold counts as no bold face.
                hasBold = font.getName().endsWith("Bold");
            }
            {
                Font font = Font.font(fontFamily, FontPosture.ITALIC, 12);
                System.out.println("ITALIC: " + font.getFamily() + "/" + font.getName());
                hasItalic = font.getName().endsWith("Italic");
            }
            if (hasBold && hasItalic) {
                allGoodFonts.append("        \"" + fontFamily + "\",");
                allGoodFonts.append("\n");
            }
        }
        System.out.println("SUMMARY: ");
        System.out.println(allGoodFonts.toString());
    }

}
