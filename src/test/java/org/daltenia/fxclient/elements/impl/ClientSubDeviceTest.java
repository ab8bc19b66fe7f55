/*
 * Checks CLIENTSUBDEVICE with EchoDevice, which the page names by its fully qualified class name.
 * The element hands initvalue "init" and a callback to init. Each press of b1 then passes
 * demo.send to sendData. The device answers through the callback, and label l1, bound to
 * sd1.action, shows what reached the server.
 */
package org.daltenia.fxclient.elements.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.daltenia.client.util.subdevice.ISubDevice;
import org.daltenia.client.util.subdevice.ISubDeviceCallback;
import org.daltenia.fxclient.page.Page;
import org.daltenia.testutil.StandInPages;
import org.junit.jupiter.api.Test;

/**
 * CLIENTSUBDEVICE: the page names the device class; sent data reaches the device, the device's
 * answer reaches the server.
 */
public class ClientSubDeviceTest
{
    /** Answers each sent value with init value and sent value. */
    public static class EchoDevice implements ISubDevice
    {
        /**
         * Both fields are set only in init and read in sendData, so init must run before any send
         * or the callback is null.
         */
        String m_init;
        ISubDeviceCallback m_callback;

        @Override
        public void init(String initData, ISubDeviceCallback callback)
        {
            m_init = initData;
            m_callback = callback;
        }

        @Override
        public void sendData(String data)
        {
            // With init "init" and sent "abc" the answer is "init:abc", which the test expects
            // back as clientsubdevice(init:abc).
            m_callback.reactOnSendDataToServer(m_init + ":" + data);
        }

        @Override
        public void close()
        {
        }
    }

    @Test
    public void sentDataComesBackFromDevice() throws Exception
    {
        StandInPages.write("subdevice", "<page id=\"p\"><row id=\"r0\"><pane id=\"main\">"
                + "<clientsubdevice id=\"sd1\" subdeviceclassname=\"" + EchoDevice.class.getName() + "\" initvalue=\"init\" sendvalue=\"#{demo.send}\" sendtrigger=\"#{b1.action}\"/>"
                + "<row id=\"r1\"><combofield id=\"f1\" text=\"#{demo.send}\"/><button id=\"b1\" text=\"Send\"/></row>"
                + "<row id=\"r2\"><simplelabel id=\"l1\" text=\"#{sd1.action}\"/></row></pane></row></page>");
        Page page = StandInPages.open("subdevice");
        InputsTest.send(page, () -> InputsTest.text(page, "f1").setText("abc"));
        // Polls instead of asserting once, since the device answer reaches the server in a call of
        // its own after the send.
        StandInPages.waitFor(() -> "clientsubdevice(init:abc)".equals(StandInPages.labelText(page)));
    }
}
