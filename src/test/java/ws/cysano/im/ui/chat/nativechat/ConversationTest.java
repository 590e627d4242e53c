package ws.cysano.im.ui.chat.nativechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.im.core.util.ClickGuard;
import app.model.AppSession;
import app.push.notification.PushNotifierTest;
import app.telvivex.db.ChatDao;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MessageCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UpdateGroupResponse;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.group.GroupAddFriendToMixChatGroupActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.notification_set.FriendNotifyActivity;
import ws.cysano.im.ui.others.advancedversion.AdvancedVerSetActivity;
import ws.cysano.im.ui.others.help.FriendTipsTricksActivity;
import ws.cysano.im.ui.pay.PurchaseTest;

/** A friend's conversation, opened from the main screen with the extras the conversations tab gives. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    public final List<IncomingMessage> delivered = new ArrayList<>();
    public MainActivity main;
    /** The conversation last opened, to take it through its lifecycle. */
    public ActivityController<ChatListViewActivity> screen;
    private NativeClient friendClient;
    public long friendId;
    long friendPublicId;

    @Before
    public void setUp() throws Exception {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The friend signs up first: the device that connects last is this user's.
        friendId = signUpFriend("bob@example.com");
        main = LoginFlowTest.next(LoginFlowTest.register(), MainActivity.class);
        Jucore.getInstance().setBaseMessageCallback(new MessageCallback() {
            @Override
            public void OnIncomingMessage(IncomingMessage message) {
                delivered.add(message);
                super.OnIncomingMessage(message);
            }
        });
        Friend friend = new Friend();
        friend.userId = friendId;
        friend.kID = friendPublicId;
        friend.nickName = "Bob";
        AppSession.getInstance().getFriendList().addFriend(friend, app);
    }

    public static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The friend: an account of its own, online on another device. */
    long signUpFriend(String login) {
        List<Message> replies = new ArrayList<>();
        ClientInstCallback screen = Jucore.getInstance().getInstCallback();
        MyClientInstCallback callback = new MyClientInstCallback(app) {
            @Override
            public void OnClientConnected(ClientConnectedIndication indication) {
                // the friend's device connects, not this app's user
            }
        };
        callback.registHandler(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        Jucore.getInstance().registInstCallback(callback);
        friendClient = new NativeClient();
        friendClient.CreateClientInstance(app.getFilesDir() + "/" + login, true, null, null);
        friendClient.RegisterDevice(1L, 1, login);
        idle();
        friendClient.ActivateDevice(2L, 2, replies.get(0).getData().getInt("returnedActiveCode"));
        idle();
        long id = replies.get(1).getData().getLong("userId");
        friendPublicId = replies.get(1).getData().getLong("publicUserId");
        friendClient.Connect("127.0.0.1", 0);
        Jucore.getInstance().registInstCallback(screen);
        return id;
    }

    /** The friend sends a text to this user through the servers. */
    public void friendSays(String text) {
        friendSends(0, text, null);
    }

    /** The friend sends a message of this type with its meta; returns its id. */
    long friendSends(int type, String text, String meta) {
        DtMessage msg = new DtMessage();
        msg.msgId = friendClient.AllocMessageID();
        msg.enumMsgType = 10;
        msg.msgSubType = type;
        msg.pUTF8_Content = (text + "\0").getBytes(StandardCharsets.UTF_8);
        msg.pUTF8_Meta = meta == null ? null : (meta + "\0").getBytes(StandardCharsets.UTF_8);
        friendClient.SendMsgToUser(AppSession.getInstance().getUserId(), msg, 768);
        idle();
        return msg.msgId;
    }

    /** Opens the friend's conversation as the conversations tab does, with its stored group's extras. */
    public ChatListViewActivity open() {
        AppSession session = AppSession.getInstance();
        ChatGroup group = ChatDao.findChatGroup(app, friendId, 0, session.getAuthorityId());
        Bundle bundle = new Bundle();
        bundle.putInt("chatGroupId", group.id);
        bundle.putString("groupId", group.groupId);
        bundle.putBoolean("from", true);
        bundle.putString("groupName", group.groupName);
        bundle.putInt("groupType", group.groupType);
        bundle.putLong("groupOwnerId", Long.parseLong(group.groupOwnerId));
        bundle.putInt("lastLockLevel", group.lastLockLevel);
        bundle.putInt("lastLockTime", group.lastLockTime);
        main.startActivity(new Intent(main, ChatListViewActivity.class).putExtras(bundle));
        idle();
        screen = Robolectric.buildActivity(ChatListViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ChatListViewActivity chat = screen.get();
        chat.onWindowFocusChanged(true);
        idle();
        return chat;
    }

    public static List<String> shown(ChatListViewActivity chat) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
            texts.add(chat.chatAdapter.getItem(i).message);
        }
        return texts;
    }

    static List<String> stored(ChatListViewActivity chat) {
        List<String> texts = new ArrayList<>();
        for (ChatGroupMessage m : ChatDao.queryMessages(chat, "chatGroupId = ?", new String[]{String.valueOf(chat.chatGroupId)}, "_id", null)) {
            texts.add(m.message);
        }
        return texts;
    }

    @Test
    public void openShowsTheStoredMessagesOldestFirstUnderTheFriendsName() {
        friendSays("hello");
        friendSays("are you there?");
        ChatListViewActivity chat = open();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.chat_friend_name)).getText().toString());
        assertEquals(List.of("hello", "are you there?"), shown(chat));
    }

    @Test
    public void sendShowsStoresAndDeliversTheTextAndIgnoresEmptyText() {
        friendSays("hello");
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_send).performClick();
        idle();
        assertEquals(List.of("hello"), shown(chat));

        chat.inputEdit.setText("hi Bob");
        chat.findViewById(R.id.chat_send).performClick();
        idle();
        assertEquals(List.of("hello", "hi Bob"), shown(chat));
        assertEquals(List.of("hello", "hi Bob"), stored(chat));
        assertEquals("", chat.inputEdit.getText().toString());
        IncomingMessage toFriend = delivered.stream().filter(m -> m.touId == friendId && m.msg.enumMsgType == 10)
                .findFirst().get();
        assertEquals("hi Bob\0", new String(toFriend.msg.pUTF8_Content, StandardCharsets.UTF_8));
    }

    @Test
    public void theStickersUpgradeBuysPremiumAndThenTheStickersOpen() {
        friendSays("hello");
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_tab_sticker).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AdvancedVerSetActivity premium = LoginFlowTest.next(chat, AdvancedVerSetActivity.class);
        assertEquals("Stickers", ((TextView) premium.findViewById(R.id.common_title_tv)).getText().toString());
        PurchaseTest.buyPremium(premium);
        chat.findViewById(R.id.chat_tab_sticker).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.chat_clip_sticker_layout).getVisibility());
    }

    @Test
    public void theGroupChatMakesAGroupOfTheFriendAndTheFriendsAddedAndOpensItAndItsTextReachesEachMember() {
        friendSays("hello");
        List<Long> members = new ArrayList<>(List.of(friendId));
        for (String name : List.of("Carol", "Dave")) {
            Friend other = new Friend();
            other.userId = signUpFriend(name.toLowerCase() + "@example.com");
            other.nickName = name;
            AppSession.getInstance().getFriendList().addFriend(other, app);
            members.add(other.userId);
        }
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_slide_menu_group_chat_relativelayout).performClick();
        GroupAddFriendToMixChatGroupActivity mix = LoginFlowTest.next(chat, GroupAddFriendToMixChatGroupActivity.class);
        assertEquals(2, mix.listView.getCount());
        mix.listView.performItemClick(null, 0, 0);
        mix.listView.performItemClick(null, 1, 0);
        mix.findViewById(R.id.group_mix_chat_done_btn).performClick();
        idle();
        ChatListViewActivity group = LoginFlowTest.next(mix, ChatListViewActivity.class);
        group.onWindowFocusChanged(true);
        assertEquals(2, group.chatType);
        assertEquals("Bob, Carol, Dave", ((TextView) group.findViewById(R.id.chat_friend_name)).getText().toString());
        assertEquals("4 members", group.presenceTextPrimary.getText().toString());

        group.inputEdit.setText("hi all");
        group.findViewById(R.id.chat_send).performClick();
        idle();
        for (long member : members) {
            assertEquals(1, delivered.stream().filter(m -> m.touId == member && m.msg.enumMsgType == 10
                    && new String(m.msg.pUTF8_Content, StandardCharsets.UTF_8).equals("hi all\0")).count());
        }
    }

    @Test
    public void theGroupChatScreenRefusedOfflineAndThenDestroyedTakesNoLaterGroupReply() {
        friendSays("hello");
        Friend carol = new Friend();
        carol.userId = signUpFriend("carol@example.com");
        carol.nickName = "Carol";
        AppSession.getInstance().getFriendList().addFriend(carol, app);
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_slide_menu_group_chat_relativelayout).performClick();
        idle();
        ActivityController<GroupAddFriendToMixChatGroupActivity> mixScreen = Robolectric.buildActivity(
                GroupAddFriendToMixChatGroupActivity.class, shadowOf(chat).getNextStartedActivity()).setup();
        GroupAddFriendToMixChatGroupActivity mix = mixScreen.get();
        mix.listView.performItemClick(null, 0, 0);
        Jucore.getInstance().getClientInstance().Disconnect(); // offline: the servers refuse the group
        mix.findViewById(R.id.group_mix_chat_done_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        mixScreen.pause().stop().destroy(); // the user leaves the app and the system destroys the screen

        UpdateGroupResponse later = new UpdateGroupResponse();
        later.groupID = 77;
        Jucore.getInstance().getInstCallback().OnUpdateGroupResponse(0, 0, later);
        idle();
        assertNull(shadowOf(mix).getNextStartedActivity());
    }

    @Test
    public void aTextArrivingInTheOpenConversationShowsAndIsRead() {
        friendSays("hello");
        ChatListViewActivity chat = open();
        friendSays("news!");
        assertEquals(List.of("hello", "news!"), shown(chat));
        ChatGroupMessage last = chat.messageList.get(1);
        List<ChatGroupMessage> rows = ChatDao.queryMessages(chat, "_id = ?", new String[]{String.valueOf(last.id)}, null, null);
        assertEquals(-1, rows.get(0).isReadedFlag);
        // The friend is told it was read.
        assertEquals(1, delivered.stream().filter(m -> m.touId == friendId && m.msg.enumMsgType == 11).count());
    }

    @Test
    public void theSlideMenusRecordSearchFindsTheConversationsMessagesHoldingTheWords() {
        friendSays("lunch at noon?");
        friendSays("see you");
        friendSays("no lunch today");
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_top_right_btn).performClick();
        chat.findViewById(R.id.chat_slide_menu_msg_record_relativelayout).performClick();
        ChatRecordSearchActivity search = LoginFlowTest.next(chat, ChatRecordSearchActivity.class);
        assertEquals("Bob", ((TextView) search.findViewById(R.id.common_title_tv)).getText().toString());
        ((TextView) search.findViewById(R.id.chat_search_edittext)).setText("lunch");
        assertEquals(List.of("no lunch today", "lunch at noon?"), search.found);
        assertEquals(View.GONE, search.findViewById(R.id.chat_search_empty_tv).getVisibility());
    }

    @Test
    public void deleteInEditModeRemovesTheSelectedMessages() {
        friendSays("one");
        friendSays("two");
        friendSays("three");
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_slide_menu_edit_relativelayout).performClick();
        idle();
        chat.listView.performItemClick(null, chat.listView.getHeaderViewsCount(), 0);
        chat.listView.performItemClick(null, chat.listView.getHeaderViewsCount() + 2, 0);
        idle();
        chat.findViewById(R.id.chat_btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("two"), shown(chat));
        assertEquals(List.of("two"), stored(chat));
        assertTrue(chat.chatAdapter.getSelectedMap().isEmpty());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aFriendsMessagesTurnedOffInItsNotificationsShowNoPushWhileAnothersShows() {
        friendSays("hello");
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_slide_menu_notification_relativelayout).performClick();
        FriendNotifyActivity notify = LoginFlowTest.next(chat, FriendNotifyActivity.class);
        CompoundButton messages = notify.findViewById(R.id.notifications_messages_switch);
        assertTrue(messages.isChecked());
        messages.performClick();
        ShadowNotificationManager notifications = PushNotifierTest.goOffline();
        PushNotifierTest.push("1", String.valueOf(friendId));
        assertNull(notifications.getNotification((int) friendId));
        PushNotifierTest.push("1", "2015");
        assertNotNull(notifications.getNotification(2015));
    }

    @Test
    public void theHelpsTipsGoOnToChooseTheConversationsLock() {
        friendSays("hello");
        PurchaseTest.buyPremium(main);
        ChatListViewActivity chat = open();
        chat.findViewById(R.id.chat_top_right_btn).performClick();
        chat.findViewById(R.id.chat_slide_menu_help_relativelayout).performClick();
        FriendTipsTricksActivity tips = LoginFlowTest.next(chat, FriendTipsTricksActivity.class);
        tips.findViewById(R.id.vault_text_ok).performClick();
        shadowOf(chat).receiveResult(tips.getIntent(), shadowOf(tips).getResultCode(), null);
        LoginFlowTest.next(chat, ChatChooseLockActivity.class);
    }
}
