/*
 * Receives text that a sub device sends towards the server.
 */
package org.daltenia.client.util.subdevice;

public interface ISubDeviceCallback {

    void reactOnSendDataToServer(String data);
}
