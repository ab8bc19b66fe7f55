/*
 * Implements a page element with no visible control of its own that captures the parent element's
 * pane as an image. A call to setTrigger arms a grab, and applyComponentData then runs processGrab
 * right away, after a delay, or through CCFxUtil.invokeMuchLater. processGrab calls grabImage and
 * either hands the image to sendImage, which sends it to the server, or files it in
 * ClientImageStore under m_grabtoclientid. destroyElement can take one last grab into the store
 * before the element goes away.
 */
package org.daltenia.fxclient.elements.impl;

import java.awt.image.BufferedImage;
import java.util.Date;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;

import org.daltenia.client.asynch.ClientMessageGenerator;
import org.daltenia.client.util.log.CLog;
import org.daltenia.client.util.valuemgmt.SwingImageUtil;
import org.daltenia.client.util.valuemgmt.ValueManager;
import org.daltenia.fxclient.cccontrols.CC_Control;
import org.daltenia.fxclient.controls.CCFxUtil;
import org.daltenia.fxclient.controls.ClientImageStore;
import org.daltenia.fxclient.elements.PageElement;

public class SCREENGRABBERElement extends PageElement
{

    /**
     * Target width in pixels; -1 (the default, also used when decoding fails) leaves the grabbed
     * image at its captured size.
     */
    int m_grabbedimagewidth = -1;

    public void setGrabbedimagewidth(String value)
    {
        m_grabbedimagewidth = ValueManager.decodeInt(value, -1);
    }

    public String getGrabbedimagewidth()
    {
        return m_grabbedimagewidth + "";
    }

    /**
     * Target height in pixels; resizing only happens when this and m_grabbedimagewidth are both
     * above zero.
     */
    int m_grabbedimageheight = -1;

    public void setGrabbedimageheight(String value)
    {
        m_grabbedimageheight = ValueManager.decodeInt(value, -1);
    }

    public String getGrabbedimageheight()
    {
        return m_grabbedimageheight + "";
    }

    /**
     * "window" or "screen" grabs the pane found by CCFxUtil.findGlassedPane; any other value grabs
     * the parent's own pane.
     */
    String m_grabtype = "pane";

    String m_trigger;

    /**
     * Set on every setTrigger call, even with an unchanged value, so each trigger assignment arms
     * exactly one grab in the next applyComponentData.
     */
    boolean m_changeTrigger = false;

    public void setTrigger(String value)
    {
        m_trigger = value;
        m_changeTrigger = true;
    }

    public String getTrigger()
    {
        return m_trigger;
    }

    public void setGrabtype(String value)
    {
        m_grabtype = value;
    }

    public String getGrabtype()
    {
        return m_grabtype;
    }

    boolean m_grabviadialog = false;

    public void setGrabviadialog(String value)
    {
        m_grabviadialog = ValueManager.decodeBoolean(value, false);
    }

    public String getGrabviadialog()
    {
        return m_grabviadialog + "";
    }


    boolean m_grabondestroy = false;

    public void setGrabondestroy(String value)
    {
        m_grabondestroy = ValueManager.decodeBoolean(value, false);
    }

    public String getGrabondestroy()
    {
        return m_grabondestroy + "";
    }

    /**
     * When null, grabbed images go to the server; otherwise they are stored on the client under
     * this id.
     */
    String m_grabtoclientid = null;

    public void setGrabtoclientid(String value)
    {
        m_grabtoclientid = value;
    }

    public String getGrabtoclientid()
    {
        return m_grabtoclientid;
    }

    boolean m_grabimmediately = false;

    public void setGrabimmediately(String value)
    {
        m_grabimmediately = ValueManager.decodeBoolean(value, false);
    }

    public String getGrabimmediately()
    {
        return m_grabimmediately + "";
    }

    /**
     * Delay in milliseconds, used only when m_grabimmediately is false.
     */
    int m_delay = 0;

    public void setDelay(String value)
    {
        m_delay = ValueManager.decodeInt(value, 0);
    }

    public String getDelay()
    {
        return m_delay + "";
    }

    @Override
    public void createComponent()
    {
    }

    /**
     * Returns null because the element renders nothing; grabImage works on the parent's component
     * instead.
     */
    @Override
    public CC_Control getComponent()
    {
        return null;
    }

    @Override
    public void applyComponentData()
    {
        super.applyComponentData();
        // The flag is cleared before anything else, so a null trigger disarms the element without
        // grabbing.
        if (m_changeTrigger)
        {
            m_changeTrigger = false;
            if (m_trigger != null)
            {
                //
                // prepare runnable
                //
                Runnable r = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        processGrab();
                    }
                };
                //
                // if no grabimmediately: make that runnable be invoked muchlater
                // or after the delay
                //
                if (m_grabimmediately == false)
                {
                    // A delay of 0 or less falls back to invokeMuchLater; for example, a delay of
                    // 500 schedules the grab at the current time plus 500 ms.
                    if (m_delay <= 0)
                    {
                        CCFxUtil.invokeMuchLater(r);
                    } else
                    {
                        ClientMessageGenerator.getInstance().invokeRunnableAt(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The scheduled callback does not grab itself but passes r on
                                // through CCFxUtil.invokeLater.
                                CCFxUtil.invokeLater(r);
                            }
                        }, new Date(System.currentTimeMillis() + m_delay));
                    }
                } else
                {
                    // With grabimmediately set, the grab runs synchronously inside
                    // applyComponentData.
                    processGrab();
                }
            }
        }
    }

    /**
     * grabbing the image
     */
    public void processGrab()
    {
        //
        // grab image
        //
        Image image = grabImage();
        // A null image means grabImage found no pane or failed, so nothing is sent or stored.
        if (image != null)
        {
            if (m_grabtoclientid == null)
            {
                sendImage(image);
            } else
            {
                ClientImageStore.getInstance().addImage(m_grabtoclientid, image);
            }
        }
    }

    public Image grabImage()
    {
        try
        {
            //
            // get pane to be grabbed
            //
            Pane pc = (Pane) getParent().getComponent();
            if (pc != null && ("window".equals(m_grabtype) || "screen".equals(m_grabtype)))
            {
                pc = CCFxUtil.findGlassedPane(pc);
            }
            if (pc == null)
            {
                return null;
            }
            CLog.L.log(CLog.LL_INF, "Grabbing image...");
            Image image = CCFxUtil.captureView(pc);
            CLog.L.log(CLog.LL_INF, "Grabbing image ...finished!");
            return image;
        } catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "Error occurred during screengrabbing: " + t.toString());
        }
        return null;
    }

    public void sendImage(Image image)
    {
        try
        {
            // Example: with width 200 and height 100 the image is adapted to that size; with
            // either left at -1 it is sent as captured.
            if (m_grabbedimagewidth > 0 && m_grabbedimageheight > 0)
            {
                CLog.L.log(CLog.LL_INF, "Adapting image size");
                image = CCFxUtil.adaptImageSizeKeepingRatioAndSize(image, m_grabbedimagewidth, m_grabbedimageheight);
            }
            BufferedImage bim = SwingFXUtils.fromFXImage(image, null);
            CLog.L.log(CLog.LL_INF, "Converting to PNG");
            byte[] imageBytes = SwingImageUtil.convertBufferedImageToByteArrayPNG(bim);
            CLog.L.log(CLog.LL_INF, "Number of bytes: " + imageBytes.length);
            CLog.L.log(CLog.LL_INF, "Encoding byte array into hex string");
            // The PNG bytes travel as a hex string inside the action text, because the server call
            // only carries text.
            String imageString = ValueManager.encodeHexString(imageBytes);
            CLog.L.log(CLog.LL_INF, "Size of image byte array: " + imageBytes.length);
            // The server receives the action "<id>.action" with the text sendImage(<hex>).
            m_this.getPage().callServerWhenPossible(m_this, getId() + ".action", "sendImage(" + imageString + ")", null);
        } catch (Throwable t)
        {
            CLog.L.log(CLog.LL_INF, "Error occurred during image sending: " + t.toString());
        }
    }

    @Override
    public void destroyElement()
    {
        // Grabbing on destroy only happens with a client id, so the image goes to ClientImageStore
        // and never to the server. Any failure is swallowed so that super.destroyElement still
        // runs.
        if (m_grabondestroy && m_grabtoclientid != null)
        {
            CLog.L.log(CLog.LL_INF, "Grabbing image: " + m_grabtoclientid);
            try
            {
                processGrab();
            } catch (Throwable e)
            {

            }
        }
        super.destroyElement();
    }
}
