// Stands in for a device on the client side (e.g. a scanner) that a page drives as a sub device:
// it answers each value it is sent with the value reversed.
package standin.subdevice;

import org.daltenia.client.util.subdevice.ISubDevice;
import org.daltenia.client.util.subdevice.ISubDeviceCallback;

public class ReversingSubDevice implements ISubDevice {

    ISubDeviceCallback m_callback;

    public void init(String initData, ISubDeviceCallback callback) {
        m_callback = callback;
    }

    public void sendData(String data) {
        m_callback.reactOnSendDataToServer(new StringBuilder(data).reverse().toString());
    }

    public void close() {
        m_callback = null;
    }
}
