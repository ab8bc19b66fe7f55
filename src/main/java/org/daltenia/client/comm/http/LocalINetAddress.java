/*
 * Finds this machine's network addresses through NetworkInterface. getAllLocalIPs lists every
 * usable address, while getLocalIP picks one host name and IP pair, preferring an address whose
 * canonical name is more than its IP text. Both drop loopback addresses, and link-local ones
 * except on point-to-point interfaces. Neither throws: failures are logged as warnings.
 */
package org.daltenia.client.comm.http;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedList;

import org.daltenia.client.util.log.CLog;

/**
 * Class which allows to determine the IP address of the current machine in the
 * network.
 * <p/>
 */
public class LocalINetAddress {

    /**
     * Checks every interface, including ones that are down or virtual. The result is empty when
     * the platform reports no interfaces, and an error returns whatever addresses were gathered
     * before it.
     */
    public static Collection<InetAddress> getAllLocalIPs() {
        LinkedList<InetAddress> inetAddresses = new LinkedList<InetAddress>();

        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            if (nifs == null) {
                return inetAddresses;
            }

            while (nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();

                Enumeration<InetAddress> addresses = nif.getInetAddresses();
                while (addresses.hasMoreElements()) {

                    InetAddress address = addresses.nextElement();

                    if (address != null && !address.isLoopbackAddress() && (nif.isPointToPoint() || !address.isLinkLocalAddress())) {
                        inetAddresses.add(address);
                    }
                }
            }

            return inetAddresses;

        } catch (Throwable t) {
            CLog.L.log(CLog.LL_WAR, "No IP address available", t);
            return inetAddresses;
        }

    }

    /**
     * Holds the host name and IP text that getLocalIP returns.
     */
    public static class HostNameLocalIp {
        String m_hostName;

        String m_localIp;

        public HostNameLocalIp(String hostName, String localIp) {
            m_hostName = hostName;
            m_localIp = localIp;
        }

        public String getHostName() {
            return m_hostName;
        }

        public String getLocalIp() {
            return m_localIp;
        }
    }

    /**
     * Uses only interfaces that are up, not loopback and not virtual. It returns the first address
     * with a resolved name at once; otherwise it returns the last candidate seen, or null when
     * there is none.
     */
    public static HostNameLocalIp getLocalIP() {

        HostNameLocalIp result = null;

        try {

            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            if (nifs == null) {
                return null;
            }

            while (nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();

                if (!nif.isLoopback() && nif.isUp() && !nif.isVirtual()) {
                    Enumeration<InetAddress> addresses = nif.getInetAddresses();
                    while (addresses.hasMoreElements()) {

                        InetAddress address = addresses.nextElement();

                        if (address != null && !address.isLoopbackAddress() && (nif.isPointToPoint() || !address.isLinkLocalAddress())) {
                            String ipAddress = address.getHostAddress();
                            String addressName;
                            // A point-to-point address never counts as resolved, so it can only be
                            // the fallback result.
                            if (nif.isPointToPoint()) {
                                // point-to-point interface: use the IP address as name
                                addressName = ipAddress;
                            } else {
                                // getCanonicalHostName may do a reverse lookup, and it returns the
                                // IP text when no name is found.
                                addressName = address.getCanonicalHostName();
                            }
                            if (!addressName.equals(ipAddress)) {
                                // a resolved host name is preferred
                                return new HostNameLocalIp(address.getHostName(), ipAddress);
                            } else {
                                result = new HostNameLocalIp(address.getHostName(), ipAddress);
                            }
                        }
                    }

                }
            }
            if (result == null) {
                CLog.L.log(CLog.LL_WAR, "No IP address available");
            }
            return result;

        } catch (Throwable t) {
            CLog.L.log(CLog.LL_WAR, "No IP address available", t);
            return null;
        }

    }

}
