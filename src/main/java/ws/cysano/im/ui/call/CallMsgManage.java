package ws.cysano.im.ui.call;

/**
 * The call messages of the key exchange: the far end's AES-128 key and the session id of the call
 * under way, as the call engine hands them in; a secure call starts once both are there.
 */
public class CallMsgManage {
    public static volatile byte[] otherAES128Key;
    public static volatile long call_sessionID;
}
