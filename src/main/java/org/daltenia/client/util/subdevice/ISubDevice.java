/*
 * Life cycle of a client-side device: init with setup data and a callback towards the server,
 * sendData for data from the page, then close.
 */
package org.daltenia.client.util.subdevice;

/**
 * A device on the client side (e.g. a scanner) driven by the page. Implementations need a public
 * constructor without parameters; SubDeviceUtil creates them by class name.
 */
public interface ISubDevice {

    /**
     * Data from the device goes to the server through the callback.
     */
    void init(String initData, ISubDeviceCallback callback);

    void sendData(String data);

    void close();
}
