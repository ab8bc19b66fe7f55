/*
 * Renders a 40×20 image from a paint-command string on the FX thread and samples pixels, checking
 * percentage coordinates with offsets and the order in which commands draw.
 */
package org.daltenia.fxclient.cccontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import org.daltenia.fxclient.controls.CCFxImageProcessor;
import org.daltenia.testutil.FX;
import org.junit.jupiter.api.Test;

public class CC_ControlBgpaintTest
{
    @Test
    public void commandsPaintAtPercentagesWithAddons() throws Exception
    {
        FX.run(() ->
        {
            // Traced: 100%-10 of width 40 is 30, so the red rectangle covers x 0..30; the blue
            // line runs at y 50% of 20, that is 10, over the full width with thickness 2.
            Image image = CCFxImageProcessor.generateImage(40, 20,
                    "rectangle(0,0,100%-10,100%,#ff0000);line(0,50%,100%,50%,2,#0000ff)", null);
            assertEquals(Color.RED, image.getPixelReader().getColor(25, 5));
            // At (35,5) the point lies right of the rectangle and away from the line, so the
            // background is expected to be white.
            assertEquals(Color.WHITE, image.getPixelReader().getColor(35, 5));
            // At (35,10) only the line covers the pixel.
            assertEquals(Color.BLUE, image.getPixelReader().getColor(35, 10));
        });
    }
}
