package org.daltenia.client.util.subdevice;


public interface ISubDevice {

}
