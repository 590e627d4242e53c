package app.chat.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.chat.adapter.ChatAdapter;
import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.runtime.LockoutState;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import app.telvivex.db.MessageSender;
import client.app.core.db.MessageDao;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.service.CMCoreService;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.chat.nativechat.ChatActivitySearchActivity;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.chat.nativechat.ConversationAttachmentsTest;
import ws.cysano.im.ui.login_registe.LoginFlowTest;

/** The conversations tab, the main screen's first, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ChatFragment tab;

    @Before
    public void setUp() throws Exception {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host binds the tab to the core service: the binder is the one the service gives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CMCoreService.class),
                Robolectric.setupService(CMCoreService.class).onBind(null));
        main = LoginFlowTest.next(LoginFlowTest.register(), MainActivity.class);
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatFragment && f.isResumed()) {
                tab = (ChatFragment) f;
            }
        }
    }

    static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** A stored conversation with the peer, its messages unread (or one read message), the last at the time. */
    ChatGroup store(long peer, String name, String text, long time, int unread) {
        AppSession session = AppSession.getInstance();
        ChatGroup group = new ChatGroup(0, 0, String.valueOf(peer), String.valueOf(session.getUserId()),
                session.getAuthorityId());
        group.groupName = name;
        group.id = ChatDao.insertChatGroup(group, app);
        for (int i = 0; i < Math.max(unread, 1); i++) {
            ChatGroupMessage m = ChatGroupMessage.getInstance(text, 0, 0, String.valueOf(peer), unread > 0 ? -2 : -1, 3,
                    group.id, name, null, 0, null, "0", i + 1);
            m.time = time - i;
            MessageDao.insertMessage(m, app, session.getAuthorityId());
        }
        return group;
    }

    /** The texts of the list's row: name, message and unread count (empty when hidden). */
    static String row(ChatAdapter adapter, int position) {
        View row = adapter.getView(position, null, null);
        TextView count = row.findViewById(R.id.messages_item_count_textView);
        return ((TextView) row.findViewById(R.id.messages_item_name_textView)).getText() + "|"
                + ((TextView) row.findViewById(R.id.messages_item_message_textView)).getText() + "|"
                + (count.getVisibility() == View.VISIBLE ? count.getText() : "");
    }

    void reload() {
        tab.sendRefreshMessage();
        idle();
    }

    @Test
    public void listsConversationsNewestFirstWithUnreadCountsAndRefreshesOnAMessage() {
        long now = System.currentTimeMillis();
        store(501, "Ann", "see you", now - 60000, 0);
        store(502, "Carl", "call me", now - 30000, 2);
        reload();
        assertEquals(2, tab.adapter.getCount());
        assertEquals("Carl|call me|2", row(tab.adapter, 0));
        assertEquals("Ann|see you|", row(tab.adapter, 1));

        // A user writes: the message comes through the client library's callback.
        IncomingMessage in = new IncomingMessage();
        in.fromUser.userID = 503;
        in.touId = AppSession.getInstance().getUserId();
        in.msgTimestamp = now;
        in.msg = new DtMessage();
        in.msg.msgId = 7;
        in.msg.enumMsgType = 10;
        in.msg.pUTF8_Content = "hello there\0".getBytes(StandardCharsets.UTF_8);
        Jucore.getInstance().getMessageCallback().OnIncomingMessage(in);
        idle();
        assertEquals(3, tab.adapter.getCount());
        assertEquals("503|hello there|1", row(tab.adapter, 0));
        assertEquals("Carl|call me|2", row(tab.adapter, 1));
    }

    @Test
    public void tappingAConversationOpensItWithItsExtras() {
        ChatGroup group = store(501, "Bob", "hi", System.currentTimeMillis(), 1);
        reload();
        shadowOf(main).clearNextStartedActivities();
        tab.listView.performItemClick(tab.adapter.getView(0, null, tab.listView), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatListViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(group.id, open.getIntExtra("chatGroupId", 0));
        assertEquals("501", open.getStringExtra("groupId"));
        assertEquals("Bob", open.getStringExtra("groupName"));
        assertEquals(0, open.getIntExtra("groupType", -1));
        assertEquals(AppSession.getInstance().getUserId(), open.getLongExtra("groupOwnerId", 0));
        assertTrue(open.getBooleanExtra("from", false));
    }

    @Test
    public void longPressDeleteRemovesTheConversationItsMessagesAndAlbum() {
        long me = AppSession.getInstance().getUserId();
        ChatGroup ann = store(501, "Ann", "photo", System.currentTimeMillis() - 1000, 0);
        store(502, "Carl", "bye", System.currentTimeMillis(), 0);
        AlbumDao.insert(501, 0, "/photos/ann.jpg", "f1", app, me, 501, 0, 0);
        reload();
        View row = tab.adapter.getView(1, null, tab.listView);
        assertTrue(tab.listView.getOnItemLongClickListener().onItemLongClick(tab.listView, row, 1, 1));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(options).clickOnItem(1); // "Delete the conversation with Ann"
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.chat_long_click_delete_msg_confirm_content, "Ann"),
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(ChatDao.getChatGroup(app, ann.id));
        assertTrue(MessageSender.getGroupMessages(app, ann.id).isEmpty());
        assertTrue(AlbumDao.getPhotoPaths(app, me, false).isEmpty());
        assertEquals(1, tab.adapter.getCount());
        assertEquals("Carl|bye|", row(tab.adapter, 0));
    }

    @Test
    public void aPhotoTakenWithTheTabsCameraIsKeptAsSentAndTheLockComesBackThoughTheScreenWasRecreated() throws Exception {
        ConversationAttachmentsTest.forgetFileProviderFolders();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ChatFragment messages = (ChatFragment) screen.get().getSupportFragmentManager().findFragmentByTag("0");
        messages.writeButtonLayout.performClick();
        messages.menuPopup.getContentView().findViewById(R.id.menu_line_5).performClick();
        assertFalse(LockoutState.lockEnabled);
        ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
        String photo = messages.pendingPhoto.photoPath;
        Files.write(new File(photo).toPath(), new byte[]{1, 2, 3});
        screen.recreate();
        shadowOf(screen.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        assertTrue(LockoutState.lockEnabled);
        assertEquals(Collections.singletonList(photo), AlbumDao.getPhotoPaths(app, AppSession.getInstance().getUserId(), true));
    }

    @Test
    public void aListEmptiedAfterItHeldAConversationShowsTheEmptyPlaceholder() {
        ChatGroup ann = store(501, "Ann", "hi", System.currentTimeMillis(), 0);
        reload();
        MessageSender.deleteGroupMessages(ann.id, app);
        reload();
        assertEquals(View.VISIBLE, tab.emptyLayout.getVisibility());
        assertEquals(View.GONE, tab.emptyContentLayout.getVisibility());
    }

    @Test
    public void aStoredMessageSentOnTakesTheLibraryIdItWentWith() {
        ChatGroup ann = store(501, "Ann", "hi", System.currentTimeMillis(), 0);
        ChatGroupMessage stored = MessageSender.getGroupMessages(app, ann.id).get(0);
        long last = Jucore.getInstance().getMessageInstance().AllocMessageID();
        MessageSender.send(stored, 10, "messageHigh", 501, "hi");
        assertEquals(last + 1, stored.jucoreMsgId);
        assertEquals(last + 1, MessageSender.getGroupMessages(app, ann.id).get(0).jucoreMsgId);
    }

    @Test
    public void searchFindsTheStoredMessagesWithTheWordsAndAnEmptySearchNothing() {
        long now = System.currentTimeMillis();
        store(501, "Ann", "lunch at noon?", now - 2000, 0);
        store(502, "Carl", "no lunch today", now - 1000, 0);
        store(503, "Dan", "see you", now, 0);
        tab.writeButtonLayout.performClick();
        tab.menuPopup.getContentView().findViewById(R.id.menu_line_2).performClick();
        ChatActivitySearchActivity search = LoginFlowTest.next(main, ChatActivitySearchActivity.class);
        EditText box = search.findViewById(R.id.chat_search_edittext);

        box.setText("lunch");
        assertEquals(2, search.searchTask.getCount());
        assertEquals("Carl|no lunch today|", row(search.searchTask, 0));
        assertEquals("Ann|lunch at noon?|", row(search.searchTask, 1));
        assertEquals(View.GONE, search.emptyView.getVisibility());

        box.setText("");
        assertEquals(0, search.searchTask.getCount());
        assertEquals(View.VISIBLE, search.emptyView.getVisibility());
    }

    @Test
    public void connectionBannerShowsWhenTheClientDropsAndGoesWhenItIsBack() {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the tab checks the connection 5 s after it shows
        assertEquals(View.GONE, tab.connectingLayout.getVisibility());

        ClientConnectedIndication lost = new ClientConnectedIndication();
        lost.result = -1;
        Jucore.getInstance().getInstCallback().OnClientConnected(lost);
        idle();
        assertEquals(View.VISIBLE, tab.connectingLayout.getVisibility());
        assertEquals(app.getString(R.string.Key_6078_disconnected), tab.connectingTitle.getText().toString());

        Jucore.getInstance().getClientInstance().Connect("127.0.0.1", 0);
        idle();
        assertEquals(View.GONE, tab.connectingLayout.getVisibility());
    }
}
