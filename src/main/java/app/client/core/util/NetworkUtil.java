package app.client.core.util;

import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    /** A VPN shows as an up tun or ppp interface. */
    public static boolean isVpnConnected() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && (ni.getName().startsWith("tun") || ni.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // no interfaces to read
        }
        return false;
    }
}
