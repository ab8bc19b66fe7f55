package org.daltenia.client.util.subdevice;


public class SubDeviceUtil {

    public static void closeSubdevice(ISubDevice p0) {}
    public static ISubDevice initSubdevice(String p0, ISubDevice p1, String p2, ISubDeviceCallback p3) { return null; }
    public static void sendData(ISubDevice p0, String p1) {}
}
