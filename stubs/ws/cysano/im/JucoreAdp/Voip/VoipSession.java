package ws.cysano.im.JucoreAdp.Voip;

import android.os.Bundle;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import app.core.main.push.PushRegistrar;
import app.model.AppSession;
import ws.cysano.im.JucoreAdp.AdaptorToJni.PushServers;
import ws.cysano.im.JucoreAdp.AdaptorToJni.Servers;
import ws.cysano.im.ui.call.CallMsgManage;

/**
 * Stand-in for the client library's phone-call engine (audio, the VoIP session with the server,
 * the AES key exchange), a device and a server that can't be had: a session connects at once,
 * plays and records nothing, reports its state and hangs up. A call from no local number to a
 * user's key (a friend's call) rings that user's device with the friend-call push (type 6, from
 * the caller's key) and connects once that device answers it; it rings unanswered while none does.
 */
public class VoipSession {
    public static final int CALLING = 1;
    /** Also what the remote-answer screen notifies when nobody answered in time. */
    public static final int ENDED = 2;
    public static final int CONNECTED = 3;
    public static final int RINGING = 4;

    /** The call ringing in on this device, until it is answered or hung up. */
    public static volatile VoipSession incoming;

    public final String localNumber;
    public final String remoteNumber;
    public volatile int state;
    /** Set once the keys are exchanged. */
    public volatile boolean keyReady;
    /** When the call connected, in ms; 0 until then. */
    public volatile long connectedTime;

    public VoipSession(String localNumber, String remoteNumber, int state) {
        this.localNumber = localNumber;
        this.remoteNumber = remoteNumber;
        this.state = state;
    }

    /**
     * A call from remoteNumber to this device's localNumber rings in: the private number's server
     * pushes the call (type 252, its numbers in the meta's info) to the device's push key.
     */
    public static VoipSession ring(String remoteNumber, String localNumber) {
        incoming = new VoipSession(localNumber, remoteNumber, RINGING);
        try {
            String info = new JSONObject().put("from", Long.parseLong(remoteNumber)).put("to", Long.parseLong(localNumber)).toString();
            Bundle push = new Bundle();
            push.putString("msgType", "252");
            push.putString("kexinId", remoteNumber);
            push.putString("meta", new JSONObject().put("k1", 595).put("info",
                    Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP)).toString());
            PushServers.push(PushRegistrar.userKey, push);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return incoming;
    }

    private static final AtomicLong sessionIds = new AtomicLong();
    /** The calls to friends that ring, by the friend's id, until the friend's device answers. */
    private static final Map<String, VoipSession> dialing = new HashMap<>();

    /**
     * Sets up the session and exchanges the keys (the far end's AES-128 key and the session id
     * come back as call messages); the far end takes the call.
     */
    public synchronized void connect() {
        if (state == ENDED) {
            return;
        }
        Bundle push = new Bundle();
        push.putString("msgType", "6");
        push.putString("kexinId", AppSession.getInstance().getUserKey());
        if (localNumber == null && Servers.isUser(remoteNumber)) {
            PushServers.push(remoteNumber, push);
            synchronized (dialing) {
                dialing.put(remoteNumber, this);
            }
            return;
        }
        byte[] peerKey = new byte[16];
        new SecureRandom().nextBytes(peerKey);
        CallMsgManage.otherAES128Key = peerKey;
        CallMsgManage.call_sessionID = sessionIds.incrementAndGet();
        keyReady = true;
        connectedTime = System.currentTimeMillis();
        state = CONNECTED;
        VoipSession caller;
        synchronized (dialing) {
            caller = dialing.remove(localNumber);
        }
        if (caller != null && caller.state == CALLING) {
            caller.keyReady = true;
            caller.connectedTime = connectedTime;
            caller.state = CONNECTED;
        }
    }

    public synchronized void notifyState(int state) {
        this.state = state;
    }

    /** Ends the call; returns how long it was connected, in seconds. */
    public synchronized long hangUp() {
        if (incoming == this) {
            incoming = null;
        }
        long seconds = state == CONNECTED ? (System.currentTimeMillis() - connectedTime) / 1000 : 0;
        state = ENDED;
        return seconds;
    }
}
