package app.im.core.logic.call;

/** An incoming call that a push announced, waiting to be answered once the client connects. */
public class PendingCall {
    public final String msgType;
    public final String kexinId;
    public final String meta;
    public final boolean fromPush;

    public PendingCall(String msgType, String kexinId, String meta, boolean fromPush) {
        this.msgType = msgType;
        this.kexinId = kexinId;
        this.meta = meta;
        this.fromPush = fromPush;
    }
}
