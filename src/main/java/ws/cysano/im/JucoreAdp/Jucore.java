package ws.cysano.im.JucoreAdp;

import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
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

    private ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback instCallback;

    /** The callback that hears the client instance's replies, one at a time. */
    public void registInstCallback(ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback callback) {
        instCallback = callback;
    }

    public void unRegistInstCallback() {
        instCallback = null;
    }
}
