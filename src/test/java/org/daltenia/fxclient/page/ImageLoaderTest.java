/*
 * Checks how Page.loadImageIcon turns image names into images: names with the "/bgpaint", "/hex"
 * and "/resize" prefixes build an image on the client, a name the server lacks yields a 1x1
 * transparent fallback, and the page's style can map a name to another image. describe reduces
 * each image to its size and the ARGB values of chosen pixels so results compare as strings.
 * Loading runs on the FX thread through FX.call.
 */
package org.daltenia.fxclient.page;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HexFormat;

import javax.imageio.ImageIO;

import javafx.scene.image.Image;

import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * Image names of a page: prefixes that make an image on the client, the fallback image for one
 * the server does not have, and names mapped by the page's style.
 */
public class ImageLoaderTest
{
    /**
     * Gives "<width>x<height>" followed by the ARGB of each (x, y) pair as eight hex digits;
     * points must come in pairs, e.g. a 20x10 red image with (5, 5) gives "20x10 ffff0000".
     */
    static String describe(Image image, int... points)
    {
        StringBuilder sb = new StringBuilder((int) image.getWidth() + "x" + (int) image.getHeight());
        for (int i = 0; i < points.length; i += 2)
            sb.append(String.format(" %08x", image.getPixelReader().getArgb(points[i], points[i + 1])));
        return sb.toString();
    }

    @Test
    public void prefixesMakeImagesOnTheClient() throws Exception
    {
        // A 4x2 image of opaque blue, ARGB 0xff0000ff, in every pixel.
        BufferedImage blue = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 2; y++)
                blue.setRGB(x, y, 0xff0000ff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(blue, "png", png);
        // The PNG's bytes as hex inside "/hex(...)", which the client decodes back into the image.
        String hex = "/hex(" + HexFormat.of().formatHex(png.toByteArray()) + ")";
        StandInPages.write("images", "<page id=\"p\"/>");
        Page page = StandInPages.open("images");
        // A 20x10 image with a red rectangle over 100% of it, sampled at (5, 5).
        assertEquals("20x10 ffff0000", FX.call(() -> describe(page.loadImageIcon("/bgpaint(20,10):rectangle(0,0,100%,100%,#ff0000)"), 5, 5)));
        assertEquals("4x2 ff0000ff", FX.call(() -> describe(page.loadImageIcon(hex), 1, 1)));
        // the ratio is kept: a band in the middle, transparent above and below
        assertEquals("8x8 00000000 ff0000ff 00000000", FX.call(() -> describe(page.loadImageIcon("/resize(8,8):" + hex), 0, 0, 4, 4, 0, 7)));
        // an image the server does not have: the empty fallback image
        assertEquals("1x1 00000000", FX.call(() -> describe(page.loadImageIcon("/files/missing.png"), 0, 0)));
        // a name that the imageInfo of the page's style maps to one the server has
        StandInPages.copy("eclntjsfserver/styles/ccdemosfx/fx.xml", "eclntjsfserver/images/switchtrue.png");
        // an earlier page's CC_Toggle may have cached the image as missing
        ImageLoader.clearBuffer();
        // Only the size of the mapped image is checked, since the style sets which file it is.
        assertEquals("36x20", FX.call(() ->
        {
            // The style is set on the FX thread right before loading, so the name goes through the
            // ccdemosfx mapping.
            page.m_style = "ccdemosfx";
            return describe(page.loadImageIcon("/images/styled.png"));
        }));
    }
}
