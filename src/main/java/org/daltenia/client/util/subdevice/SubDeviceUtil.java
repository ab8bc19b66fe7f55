/*
 * Wraps the calls on sub devices so that a failing device only produces a log entry. initSubdevice
 * reuses or replaces a device by class name, sendData forwards text, and closeSubdevice ends the
 * device. Callers keep the returned device and pass it back on the next initSubdevice call.
 */
package org.daltenia.client.util.subdevice;

import org.daltenia.client.util.log.CLog;

/**
 * Problems of a sub device are logged, never thrown to the page.
 */
public class SubDeviceUtil {

    /**
     * Initializes the given device again if it is of the named class; otherwise closes it and
     * creates the named one. Null if there is no class name or creation fails.
     */
    public static ISubDevice initSubdevice(String className, ISubDevice subdevice, String initData, ISubDeviceCallback callback) {
        try {
            // A device of another class, or none, is closed first. Switching from class A to class
            // B closes the A instance before B is created, and a null class name only closes.
            if (subdevice == null || !subdevice.getClass().getName().equals(className)) {
                closeSubdevice(subdevice);
                subdevice = null;
                if (className == null)
                    return null;
                subdevice = (ISubDevice) Class.forName(className).getDeclaredConstructor().newInstance();
            }
            subdevice.init(initData, callback);
            return subdevice;
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem when initializing sub device " + className, t);
            // Null is returned even when the old device was reused and only its init failed; in
            // that case the device is not closed.
            return null;
        }
    }

    public static void sendData(ISubDevice subdevice, String data) {
        if (subdevice == null) {
            CLog.L.log(CLog.LL_WAR, "No sub device to send data to");
            return;
        }
        try {
            subdevice.sendData(data);
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem when sending data to sub device", t);
        }
    }

    public static void closeSubdevice(ISubDevice subdevice) {
        if (subdevice == null)
            return;
        try {
            subdevice.close();
        } catch (Throwable t) {
            CLog.L.log(CLog.LL_ERR, "Problem when closing sub device", t);
        }
    }
}
