package ws.cysano.im.JucoreAdp;

import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
import ws.cysano.im.JucoreAdp.AdaptorToJni.SystemContext.ISystemContext;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.ContentObjectDownloadCallback;
import ws.cysano.im.JucoreAdp.CbImplement.ContentObjectUploadCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MessageCallback;
import ws.cysano.im.JucoreAdp.CbImplement.SessionCallback;
import ws.cysano.im.JucoreAdp.CbImplement.VirtualNumberCallback;
import ws.cysano.im.JucoreAdp.CbImplement.WalkieTalkieCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.Message.IMessageInstance;
import ws.cysano.im.JucoreAdp.PhoneNumberParser.IPhoneNumberParser;
import ws.cysano.im.JucoreAdp.Session.ISessionCallback;
import ws.cysano.im.JucoreAdp.Session.ISessionInstance;
import ws.cysano.im.JucoreAdp.SystemContext.SystemContext;
import ws.cysano.im.JucoreAdp.Trace.ITracer;
import ws.cysano.im.JucoreAdp.VirtualNumber.IVirtualNumberInstance;
import ws.cysano.im.JucoreAdp.WalkieTalkie.IWalkieTalkieInstance;
import ws.cysano.im.JucoreAdp.WalkieTalkie.WalkieTalkieInstance;

/**
 * The client library's entry point: hands out its instances and holds the callbacks its replies
 * go to.
 */
public class Jucore {
    /** Set once the client instance has been created at start-up. */
    public static boolean initDone = false;
    private static Jucore instance;
    private final NativeClient client = new NativeClient();
    private final WalkieTalkieInstance walkieTalkie = new WalkieTalkieInstance();
    private ClientInstCallback baseInstCallback;
    private ClientInstCallback instCallback;
    private SessionCallback sessionCallback;
    private MessageCallback messageCallback;
    private ContentObjectUploadCallback uploaderCallback;
    private ContentObjectDownloadCallback downloaderCallback;
    private WalkieTalkieCallback walkieTalkieCallback;
    private VirtualNumberCallback virtualNumberCallback;
    private SystemContext systemContext;

    public static synchronized Jucore getInstance() {
        if (instance == null) {
            instance = new Jucore();
        }
        return instance;
    }

    public IClientInstance getClientInstance() {
        return client;
    }

    public IMessageInstance getMessageInstance() {
        return client;
    }

    public IVirtualNumberInstance getVirtualNumberInst() {
        return client;
    }

    public ISessionInstance getSessionInstance() {
        return client;
    }

    public IPhoneNumberParser getPhoneNumberParser() {
        return client;
    }

    public IWalkieTalkieInstance getWalkieTalkie() {
        return walkieTalkie;
    }

    public ITracer getTracer() {
        return client.tracer;
    }

    public ISystemContext getSystemContext() {
        return systemContext;
    }

    public ISessionCallback getSessionCallback() {
        return sessionCallback;
    }

    /** The callback replies go to: the one a screen registered, else the base one. */
    public synchronized ClientInstCallback getInstCallback() {
        return instCallback != null ? instCallback : baseInstCallback;
    }

    public MessageCallback getMessageCallback() {
        return messageCallback;
    }

    public synchronized void registInstCallback(ClientInstCallback callback) {
        instCallback = callback;
    }

    public synchronized void unRegistInstCallback() {
        instCallback = null;
    }

    public synchronized void setBaseInstCallback(ClientInstCallback callback) {
        baseInstCallback = callback;
    }

    public void setBaseSessionCallback(SessionCallback callback) {
        sessionCallback = callback;
    }

    public void setBaseMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    public void setBaseUploaderCallback(ContentObjectUploadCallback callback) {
        uploaderCallback = callback;
    }

    public void setBaseDownloaderCallback(ContentObjectDownloadCallback callback) {
        downloaderCallback = callback;
    }

    public void setBaseWalkieTalkieCallback(WalkieTalkieCallback callback) {
        walkieTalkieCallback = callback;
    }

    public VirtualNumberCallback getVirtualNumberCallback() {
        return virtualNumberCallback;
    }

    public void setBaseVirtualNumberCallback(VirtualNumberCallback callback) {
        virtualNumberCallback = callback;
    }

    public void setSystemContext(SystemContext context) {
        systemContext = context;
    }
}
