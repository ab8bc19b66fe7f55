/*
 * Renders a string into an image with a transparent background by styling a JavaFX Label,
 * measuring its preferred size and snapshotting it.
 */
package org.daltenia.fxclient.elements.util;

import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

public class FXAweSomeFontManager {

    /**
     * Returns null for null text; a null font or color keeps the label's default.
     */
    public static Image createImageFromText(String sText, Font font, Color color) {
        if (sText == null)
            return null;
        Label l = new Label();
        l.setText(sText);
        l.setStyle("-fx-background-color: transparent");
        if (font != null)
            l.setFont(font);
        if (color != null) {
            l.setTextFill(color);
        }
        // the label needs a scene so that CSS can be applied
        new Scene(l);
        // With sizes reset, the preferred size reflects the text after CSS is applied; the image
        // adds one pixel each way, so a 40 by 16 label gives a 41 by 17 image.
        l.setMinWidth(-1);
        l.setMinHeight(-1);
        l.setPrefWidth(-1);
        l.setPrefHeight(-1);
        l.applyCss();
        int width = (int) l.prefWidth(0);
        int height = (int) l.prefHeight(0);
        WritableImage img = new WritableImage(width + 1, height + 1);
        SnapshotParameters sps = new SnapshotParameters();
        // A transparent fill keeps the pixels around the text clear.
        sps.setFill(Color.TRANSPARENT);
        l.snapshot(sps, img);
        return img;
    }

}
