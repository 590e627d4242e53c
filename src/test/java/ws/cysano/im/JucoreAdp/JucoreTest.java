package ws.cysano.im.JucoreAdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MessageCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.ClientInst.IClientInstance;
import ws.cysano.im.JucoreAdp.ResponseTimeout.CmdCookieAndTag;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.PingRespond;
import ws.cysano.im.model.friends.Friend;

@RunWith(RobolectricTestRunner.class)
public class JucoreTest {
    private final List<Message> replies = new ArrayList<>();
    private final List<IncomingMessage> incoming = new ArrayList<>();
    private final List<Integer> sendResults = new ArrayList<>();
    private final Jucore jucore = Jucore.getInstance();
    private final IClientInstance client = jucore.getClientInstance();

    @Before
    public void setUp() {
        // As WelcomeActivity sets up the library and a screen registers its handler.
        jucore.setBaseInstCallback(new ClientInstCallback());
        jucore.setBaseMessageCallback(new MessageCallback() {
            public void OnIncomingMessage(IncomingMessage message) { incoming.add(message); }

            public void OnSendMsgResponse(long msgId, long toUserId, int errCode) { sendResults.add(errCode); }
        });
        MyClientInstCallback callback = new MyClientInstCallback(RuntimeEnvironment.getApplication());
        callback.registHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { replies.add(Message.obtain(msg)); }
        });
        jucore.registInstCallback(callback);
        client.DestroyClientInstance();
    }

    private Bundle reply(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Message m : replies) {
            if (m.what == what) {
                replies.remove(m);
                return m.getData();
            }
        }
        throw new AssertionError("no reply " + what);
    }

    private void startDevice(String dataPath) {
        client.DestroyClientInstance();
        assertEquals(0, client.CreateClientInstance(dataPath, true, null, null));
        PingRespond ping = client.Ping(10000);
        assertEquals(0, ping.errorCode);
        client.Connect(ping.bestServerPing, ping.nPort);
    }

    /** Registers and activates the device for the account; returns its user id. */
    private long signUp(String account) {
        client.RegisterDevice(CmdCookieAndTag.getIncCmdCookie(), CmdCookieAndTag.getIncCmdTag(), account);
        int code = reply(1).getInt("returnedActiveCode");
        client.ActivateDevice(CmdCookieAndTag.getIncCmdCookie(), CmdCookieAndTag.getIncCmdTag(), code);
        Bundle activation = reply(2);
        assertEquals(0, activation.getInt("errorCode"));
        return activation.getLong("userId");
    }

    @Test
    public void pingThenConnectGivesTheConnectedIndication() {
        startDevice("/data/connect");
        ClientConnectedIndication ind = (ClientConnectedIndication) reply(100000).getSerializable("connect");
        assertEquals(0, ind.result);
        assertEquals(0, ind.selfUserID);
        // An activated device connects signed in as its account.
        long user = signUp("connect@example.com");
        startDevice("/data/connect");
        assertEquals(user, ((ClientConnectedIndication) reply(100000).getSerializable("connect")).selfUserID);
    }

    @Test
    public void pingWithoutAnInstanceReportsTheError() {
        assertEquals(-1, client.Ping(10000).errorCode);
        assertEquals(-1, reply(100002).getInt("errorCode"));
    }

    @Test
    public void messagesAreHeldForTheAddresseeAndDelivered() {
        startDevice("/data/alice");
        long alice = signUp("alice@example.com");
        startDevice("/data/bob");
        long bob = signUp("bob@example.com");
        DtMessage msg = new DtMessage();
        msg.msgId = jucore.getMessageInstance().AllocMessageID();
        msg.pUTF8_Content = "hello".getBytes();
        jucore.getMessageInstance().SendMsgToUser(alice, msg, 768);
        jucore.getMessageInstance().SendMsgToUser(alice + 1000, new DtMessage(), 768);
        assertEquals(0, (int) sendResults.get(0));
        assertEquals(404, (int) sendResults.get(1));
        assertTrue(incoming.isEmpty());

        startDevice("/data/alice");
        assertEquals(1, incoming.size());
        assertEquals(bob, incoming.get(0).fromUser.userID);
        assertEquals("hello", new String(incoming.get(0).msg.pUTF8_Content));
        // Delivered once: the server no longer holds it.
        jucore.getMessageInstance().GetWebOfflineMessage(0L, 0, true);
        assertEquals(1, incoming.size());
    }

    @Test
    public void wrongActivationCodeIsRefusedAndSearchFindsActivatedUsers() {
        startDevice("/data/carol");
        client.RegisterDevice(1L, 1, "carol@example.com");
        int code = reply(1).getInt("returnedActiveCode");
        client.ActivateDevice(2L, 2, code == 9999 ? 1000 : code + 1);
        assertEquals(403, reply(2).getInt("errorCode"));
        client.ActivateDevice(3L, 3, code);
        Bundle activated = reply(2);
        assertFalse(activated.getBoolean("hasRegist"));

        client.SearchUser(4L, 4, 3, "carol@example.com");
        Friend found = (Friend) reply(6).getSerializable("friend");
        assertEquals(activated.getLong("publicUserId"), found.kID);
        client.SearchUser(5L, 5, 3, "nobody@example.com");
        Bundle none = reply(6);
        assertFalse(none.getBoolean("error"));
        assertEquals(null, none.getSerializable("friend"));
    }

    @Test
    public void premiumQueryForAnUnknownUserIsBroadcastAsAnError() {
        startDevice("/data/dave");
        client.QueryFriendProductPurchased(7L, 1, 6754958L, 987654321L, null);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent reply = sent.get(sent.size() - 1);
        assertEquals("ws.cysano.im.model.constant.QUERY_FRIEND_PREMIUM", reply.getAction());
        assertEquals(1, reply.getIntExtra("command_tag", 0));
        assertEquals(404, reply.getIntExtra("errCode", 0));
        assertFalse(reply.getBooleanExtra("result", true));
    }
}
