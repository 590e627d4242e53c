package ws.cysano.im.JucoreAdp;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.TimeZone;

import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeVirtualNumber;
import ws.cysano.im.JucoreAdp.AdaptorToJni.SystemContext.ISystemContext;
import ws.cysano.im.JucoreAdp.ClientInst.IVirtualNumberInstance;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Trace.ITracer;

/**
 * The client library's entry point: hands out its instances.
 */
public class Jucore {
    /** Set once the client instance has been created at start-up. */
    public static boolean initDone = false;
    private static Jucore instance;
    private final NativeClient client = new NativeClient();

    public static synchronized Jucore getInstance() {
        if (instance == null) {
            instance = new Jucore();
        }
        return instance;
    }

    public IClientInstance getClientInstance() {
        return client;
    }

    public ITracer getTracer() {
        return client.tracer;
    }

    private final NativeVirtualNumber virtualNumber = new NativeVirtualNumber();

    public IVirtualNumberInstance getVirtualNumberInst() {
        return virtualNumber;
    }

    private final ISystemContext systemContext = new ISystemContext() {
        public String getLocalIpAddress() {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                        if (!a.isLoopbackAddress() && a.getAddress().length == 4) {
                            return a.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                // no address to read
            }
            return "";
        }

        public String getTimeZone() {
            return TimeZone.getDefault().getID();
        }
    };

    public ISystemContext getSystemContext() {
        return systemContext;
    }
}
