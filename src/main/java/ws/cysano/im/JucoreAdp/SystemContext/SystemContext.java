package ws.cysano.im.JucoreAdp.SystemContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.TimeZone;

import ws.cysano.im.JucoreAdp.AdaptorToJni.SystemContext.ISystemContext;

/**
 * Answers the client library from the device: its time zone and its address on the network.
 */
public class SystemContext implements ISystemContext {

    @Override
    public String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** The first non-loopback IPv4 address, or "" when there is none. */
    @Override
    public String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return "";
        }
        return "";
    }
}
