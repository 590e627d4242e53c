package app.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import app.core.main.push.PushRegistrar;
import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.telvivex.db.TelviVexTable;
import core.app.lib.db.UserDb;
import core.app.lib.model.account.MessageManager;
import core.app.lib.model.crypto.PasswordHasher;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.PushServers;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.chat.nativechat.ConversationTest;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.login_registe.SignInActivity;

/** Pushes that arrive while the app is signed in and offline, from the push service to the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
    private Application app;
    private ShadowNotificationManager notifications;

    /** From the app's start: sign in with the password, then the connection drops. */
    @Before
    public void signInAndGoOffline() throws Exception {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageManager account = new MessageManager();
        account.passwordHash = new PasswordHasher().encode("1234");
        UserDb.save(account, app);
        SignInActivity signIn = LoginFlowTest.next(LoginFlowTest.launchToWelcome(), SignInActivity.class);
        View button = signIn.findViewById(R.id.sign_in_btn);
        LoginFlowTest.waitFor(button::isEnabled);
        LoginFlowTest.type(signIn.getWindow().getDecorView(), "1,2,3,4");
        button.performClick();
        LoginFlowTest.waitFor(() -> AppSession.getInstance().connected); // connected off the main thread
        notifications = goOffline();
        shadowOf(app).clearNextStartedActivities();
    }

    /** The connection drops; returns the notifications that pushes show from then on (no earlier test's push repeated). */
    public static ShadowNotificationManager goOffline() {
        Jucore.getInstance().getClientInstance().Disconnect();
        AppSession.getInstance().connectState = 0;
        PushNotifier.notificationManager = null;
        PushNotifier.filterTimestamps.clear();
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** A push for this app's user, as the push service delivers it. */
    public static void push(String msgType, String kexinId) {
        push(msgType, kexinId, null);
    }

    public static void push(String msgType, String kexinId, String meta) {
        Bundle push = new Bundle();
        push.putString("msgType", msgType);
        push.putString("kexinId", kexinId);
        push.putString("meta", meta);
        assertTrue(PushServers.push(PushRegistrar.userKey, push));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chatPushNotifiesAndTapOpensTheConversation() throws Exception {
        // the sender wrote before: its message came through the client library and is stored
        IncomingMessage earlier = new IncomingMessage();
        earlier.fromUser.userID = 2001;
        earlier.touId = AppSession.getInstance().getUserId();
        earlier.msg = new DtMessage();
        earlier.msg.msgId = 7;
        earlier.msg.enumMsgType = 10;
        earlier.msg.pUTF8_Content = "see you at six\0".getBytes(StandardCharsets.UTF_8);
        Jucore.getInstance().getMessageCallback().OnIncomingMessage(earlier);
        push("1", "2001");
        Notification n = notifications.getNotification(2001);
        assertEquals(app.getString(R.string.cysano), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.cmn_pushmsg_offline_receive_msg), n.extras.getString(Notification.EXTRA_TEXT));

        push("1", "2005");
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatListViewActivity.class.getName(), tapped.getComponent().getClassName());
        ChatListViewActivity chat = Robolectric.buildActivity(ChatListViewActivity.class, tapped).setup().get();
        chat.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("see you at six"), ConversationTest.shown(chat));
    }

    @Test
    public void callPushRecordsTheMissedCallAndNotifies() {
        push("6", "2002");
        assertEquals(app.getString(R.string.cmn_pushmsg_offline_receive_msg),
                notifications.getNotification(2002).extras.getString(Notification.EXTRA_TEXT));
        Cursor c = TelviVexTable.getWritableDb(app).rawQuery(
                "SELECT status FROM tb_missed_call WHERE kexinId = ?", new String[] {"2002"});
        assertTrue(c.moveToFirst());
        assertEquals("missed", c.getString(0));
        c.close();
    }

    @Test
    public void mutedSenderAndRepeatsWithinTwentySecondsShowNothing() {
        TelviVexTable.getWritableDb(app).execSQL(
                "INSERT INTO tb_notify_settings (id, category, enabled) VALUES ('2003', 2, 0)");
        push("1", "2003");
        assertNull(notifications.getNotification(2003));

        push("1", "2004");
        assertEquals(1, notifications.size());
        PushNotifier.cancelAll(app);
        push("1", "2004");
        assertEquals(0, notifications.size());
    }
}
