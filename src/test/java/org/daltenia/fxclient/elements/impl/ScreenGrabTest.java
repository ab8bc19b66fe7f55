/*
 * Each test opens a page through InputsTest.open and fires its button with InputsTest.send. The
 * grabber test records the size of row r1's pane before the call and compares it with the size of
 * the PNG decoded from the action sent back. The animator test looks for an ImageView in the glass
 * pane found from that same pane. It then compares the width of that view's image with the pane's
 * width.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;

import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.FX;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * On the server's trigger, SCREENGRABBER sends a PNG of its pane and CAPTUREANIMATOR animates a
 * capture of its pane in the glass pane.
 */
public class ScreenGrabTest
{
    @Test
    public void grabberSendsPngOfItsPane() throws Exception
    {
        Page page = InputsTest.open("screengrab", "<screengrabber id=\"sg1\" grabtype=\"pane\" trigger=\"#{b1.action}\"/>", "#{sg1.action}");
        Pane pane = FX.call(() -> (Pane) page.getPageRoot().findPageElementById("r1").getComponent());
        // Width and height are cut to int so a fractional layout size compares with the
        // whole-pixel image.
        String size = FX.call(() -> (int) pane.getWidth() + "x" + (int) pane.getHeight());
        InputsTest.send(page, () -> {});
        String action = StandInPages.labelWhenSet(page);
        // The action has the form sendImage(hex); the prefix and the closing parenthesis are cut
        // off, and the rest is decoded to PNG bytes.
        BufferedImage png = ImageIO.read(new ByteArrayInputStream(ValueManager.decodeHexString(action.substring("sendImage(".length(), action.length() - 1))));
        assertEquals(size, png.getWidth() + "x" + png.getHeight());
    }

    @Test
    public void captureAnimatorShowsCaptureInGlassPane() throws Exception
    {
        Page page = InputsTest.open("captureanim", "<captureanimator id=\"ca1\" trigger=\"#{b1.action}\" animatestepcount=\"60\"/>", "");
        InputsTest.send(page, () -> {});
        Pane pane = FX.call(() -> (Pane) page.getPageRoot().findPageElementById("r1").getComponent());
        Node capture = FX.call(() -> CCFxUtil.findGlassedPane(pane).getChildren().stream().filter(n -> n instanceof ImageView).findFirst().get());
        assertEquals(FX.call(() -> pane.getWidth()), ((ImageView) capture).getImage().getWidth());
    }
}
