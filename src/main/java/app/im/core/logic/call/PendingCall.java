package app.im.core.logic.call;

import app.model.AppSession;
import kexin.app.core.model.KexinData;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.model.friends.Friend;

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

    /**
     * The client is connected: a friend's call (type 6) rings through the call engine, and the
     * main screen opens the receive screen for the friend (ringType 1).
     */
    public void ring() {
        AppSession session = AppSession.getInstance();
        Friend friend = "6".equals(msgType) ? session.getFriendList().findFriend(Long.parseLong(kexinId)) : null;
        if (friend == null) {
            return;
        }
        session.pendingCall = null;
        VoipSession.incoming = new VoipSession(session.getUserKey(), kexinId, VoipSession.RINGING);
        KexinData data = KexinData.getInstance();
        data.callFriend = friend;
        data.callFromNotification = fromPush;
        data.callLog = meta;
        data.getCallState().ringing = true;
        data.getCallState().ringType = 1;
    }
}
