package app.friends.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.im.core.util.ClickGuard;
import app.main.core.model.message.MessageMetaBuilder;
import app.model.AppSession;
import app.push.notification.PushNotifierTest;
import app.telvivex.db.FriendStore;
import app.telvivex.db.TelviVexTable;
import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.AdaptorToJni.NativeClient;
import ws.cysano.im.JucoreAdp.CbImplement.ClientInstCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MessageCallback;
import ws.cysano.im.JucoreAdp.CbImplement.MyClientInstCallback;
import ws.cysano.im.JucoreAdp.Jucore;
import ws.cysano.im.JucoreAdp.Types.DataStructs.AddToFriendListResponse;
import ws.cysano.im.JucoreAdp.Types.DataStructs.ClientConnectedIndication;
import ws.cysano.im.JucoreAdp.Types.DataStructs.DtMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.JucoreAdp.Types.DataStructs.UserProfileInfo;
import ws.cysano.im.JucoreAdp.Voip.VoipSession;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.telvivex.bean.HistoryBean;
import ws.cysano.im.ui.MainActivity;
import ws.cysano.im.ui.call.ReceiveCallActivity;
import ws.cysano.im.ui.contacts.PrivateContactDetailActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.friends.SearchFriendActivity;
import ws.cysano.im.ui.friends.SearchResultActivity;
import ws.cysano.im.ui.group.GroupAddMemberActivity;
import ws.cysano.im.ui.group.GroupDetailActivity;
import ws.cysano.im.ui.group.GroupNewActivity;
import ws.cysano.im.ui.login_registe.LoginFlowTest;
import ws.cysano.im.ui.notification_set.CircleNotifyActivity;
import ws.cysano.im.ui.chat.TranslucentCircleMessageActivity;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.telvivex.CallsTest;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

/** The friends tab, from the app's start: friends and requests, contacts, circles, invitations. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /** The messages the servers delivered, to this user and to the other users. */
    private final List<IncomingMessage> delivered = new ArrayList<>();

    /** Another user, signed up and online on a device of their own. */
    static class Other {
        NativeClient client = new NativeClient();
        long userId;
        long publicId;
        String name;
    }

    @Before
    public void setUp() {
        Debug.startMethodTracing();
        ClickGuard.lastClick = -1L;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    static void idle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Signs up on a new device, opens the friends tab of the main screen and one of its pages. */
    <T extends Fragment> T openPage(int page, Class<T> type) throws Exception {
        main = LoginFlowTest.next(LoginFlowTest.register(), MainActivity.class);
        Jucore.getInstance().setBaseMessageCallback(new MessageCallback() {
            @Override
            public void OnIncomingMessage(IncomingMessage message) {
                delivered.add(message);
                super.OnIncomingMessage(message);
            }
        });
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        idle();
        NewFriendsFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewFriendsFragment) {
                tab = (NewFriendsFragment) f;
            }
        }
        // The pager opens on page 1 before it is laid out, which shows no page here: go to it from 0.
        tab.tabLayout.getTabAt(0).select();
        idle();
        tab.tabLayout.getTabAt(page).select();
        idle();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isResumed()) {
                shadowOf(main).clearNextStartedActivities();
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + page);
    }

    Other otherUser(String login, String name) {
        List<Message> replies = new ArrayList<>();
        ClientInstCallback screen = Jucore.getInstance().getInstCallback();
        MyClientInstCallback callback = new MyClientInstCallback(app) {
            @Override
            public void OnClientConnected(ClientConnectedIndication indication) {
                // the other user's device connects, not this app's user
            }
        };
        callback.registHandler(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        Jucore.getInstance().registInstCallback(callback);
        Other other = new Other();
        other.name = name;
        other.client.CreateClientInstance(app.getFilesDir() + "/" + login, true, null, null);
        other.client.RegisterDevice(1L, 1, login);
        idle();
        other.client.ActivateDevice(2L, 2, replies.get(0).getData().getInt("returnedActiveCode"));
        idle();
        other.userId = replies.get(1).getData().getLong("userId");
        other.publicId = replies.get(1).getData().getLong("publicUserId");
        other.client.Connect("127.0.0.1", 0);
        UserProfileInfo profile = new UserProfileInfo();
        profile.displayName = name;
        other.client.UpdateMyProfile(3L, 3, profile);
        idle();
        Jucore.getInstance().registInstCallback(screen);
        return other;
    }

    /** The other user sends this user a friend message: a request (65) or its acceptance (66). */
    void friendMessage(Other from, int subtype) {
        MessageMetaBuilder meta = new MessageMetaBuilder();
        meta.setPublicUserId(String.valueOf(from.publicId));
        meta.setName(from.name);
        DtMessage msg = new DtMessage();
        msg.enumMsgType = 10;
        msg.msgSubType = subtype;
        msg.pUTF8_Meta = (meta.build() + "\0").getBytes(StandardCharsets.UTF_8);
        msg.msgId = from.client.AllocMessageID();
        from.client.SendMsgToUser(AppSession.getInstance().getUserId(), msg, 768, true);
        idle();
    }

    /** The last message of the subtype delivered to the user. */
    IncomingMessage lastTo(Other to, int subtype) {
        IncomingMessage found = null;
        for (IncomingMessage m : delivered) {
            if (m.touId == to.userId && m.msg.msgSubType == subtype) {
                found = m;
            }
        }
        return found;
    }

    /** The list's row that shows the text, or null. */
    static View row(ListView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static boolean holds(View view, String text) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void tap(View view) {
        idle();
        view.performClick();
        idle();
    }

    @Test
    public void aUserFoundByIdIsAskedAndShowsOnceTheyAccept() throws Exception {
        FriendChildFragment friends = openPage(0, FriendChildFragment.class);
        Other bob = otherUser("bob", "Bob");
        tap(friends.addFriendLayout);
        SearchFriendActivity search = LoginFlowTest.next(main, SearchFriendActivity.class);
        ((EditText) search.findViewById(R.id.search_friend_edittext)).setText(String.valueOf(bob.publicId));
        tap(search.findViewById(R.id.search_friend_btn));
        SearchResultActivity found = LoginFlowTest.next(search, SearchResultActivity.class);
        assertEquals("Bob", ((TextView) found.findViewById(R.id.search_result_name_tv)).getText().toString());
        tap(found.findViewById(R.id.search_result_add_btn));
        assertNotNull(lastTo(bob, 65));
        assertNull(row(friends.friendListView, "Bob"));

        friendMessage(bob, 66);
        assertNotNull(row(friends.friendListView, "Bob"));
        assertEquals(bob.userId, AppSession.getInstance().getFriendList().get(0).userId);
    }

    @Test
    public void anAcceptedInvitationBecomesAFriendAndADeclinedOneGoes() throws Exception {
        FriendChildFragment friends = openPage(0, FriendChildFragment.class);
        Other bob = otherUser("bob", "Bob");
        Other carol = otherUser("carol", "Carol");
        friendMessage(bob, 65);
        friendMessage(carol, 65);
        assertEquals(2, AppSession.getInstance().getInviteFriendList().size());

        tap(row(friends.friendListView, "Carol").findViewById(R.id.friends_child_request_refuse_btn));
        assertNotNull(lastTo(carol, 67));
        assertNull(AppSession.getInstance().getInviteFriendList().findFriend(carol.userId));

        // Accepting asks for this user's own name first.
        tap(row(friends.friendListView, "Bob").findViewById(R.id.friends_child_item_check_info));
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("Alice");
        tap(nameDialog.getButton(AlertDialog.BUTTON_POSITIVE));
        List<AddToFriendListResponse> added = new ArrayList<>();
        MyClientInstCallback server = new MyClientInstCallback(app) {
            @Override
            public void OnAddToFriendListResponse(long cookie, int tag, AddToFriendListResponse response) {
                added.add(response);
                super.OnAddToFriendListResponse(cookie, tag, response);
            }
        };
        server.registHandler(friends.handler);
        Jucore.getInstance().registInstCallback(server);
        tap(row(friends.friendListView, "Bob").findViewById(R.id.friends_child_item_check_info));

        assertEquals(bob.userId, added.get(0).confirmAddedIds[0]);
        assertNotNull(lastTo(bob, 66));
        assertTrue(AppSession.getInstance().getInviteFriendList().isEmpty());
        assertEquals(bob.userId, AppSession.getInstance().getFriendList().get(0).userId);
        View bobRow = row(friends.friendListView, "Bob");
        assertEquals(View.GONE, bobRow.findViewById(R.id.friends_child_item_accept_relativelayout).getVisibility());
        assertNull(row(friends.friendListView, "Carol"));
    }

    @Test
    public void aFriendsRowOpensTheConversationAndCallsThem() throws Exception {
        FriendChildFragment friends = openPage(0, FriendChildFragment.class);
        Other bob = otherUser("bob", "Bob");
        friendMessage(bob, 66);
        tap(row(friends.friendListView, "Bob").findViewById(R.id.friends_child_item_message_framelayout));
        ChatListViewActivity chat = LoginFlowTest.next(main, ChatListViewActivity.class);
        assertEquals(bob.userId, chat.friend.userId);

        tap(row(friends.friendListView, "Bob").findViewById(R.id.friends_child_item_call_framelayout));
        PrivateCallActivity call = LoginFlowTest.next(main, PrivateCallActivity.class);
        assertEquals(String.valueOf(bob.userId), call.phoneNumber);
        assertEquals("Bob", ((TextView) call.findViewById(R.id.call_number)).getText().toString());
        assertEquals(VoipSession.CALLING, call.session.state); // no device of Bob's answers: it rings
    }

    @Test
    public void theFriendsListsHeaderRowOpensNothingAndAFriendsRowStillOpensTheirDetails() throws Exception {
        FriendChildFragment friends = openPage(0, FriendChildFragment.class);
        Other bob = otherUser("bob", "Bob");
        friendMessage(bob, 66);
        shadowOf(friends.friendListView).performItemClick(0);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(friends.friendListView).performItemClick(
                friends.friendListView.indexOfChild(row(friends.friendListView, "Bob")));
        FriendDetailsActivity details = LoginFlowTest.next(main, FriendDetailsActivity.class);
        assertEquals(bob.userId, details.getIntent().getLongExtra("friendUserId", 0L));
    }

    @Test
    public void aCallToAFriendRingsTheirDeviceWhichAnswersAndBothHistoriesHoldIt() throws Exception {
        FriendChildFragment friends = openPage(0, FriendChildFragment.class);
        Other alice = new Other();
        alice.client = (NativeClient) Jucore.getInstance().getClientInstance();
        alice.userId = AppSession.getInstance().getUserId();
        alice.publicId = AppSession.getInstance().userInfo.publicId;
        alice.name = "Alice";
        // Bob's device connects (through this app, which becomes Bob's): Alice becomes his friend.
        Other bob = otherUser("bob", "Bob");
        bob.client.Connect("127.0.0.1", 0);
        friendMessage(alice, 66);
        Friend named = AppSession.getInstance().getFriendList().findFriend(alice.userId);
        named.reserveName = "Ali"; // the name Bob gives her: his screens show it
        FriendStore.save(bob.userId, named, app);
        // Back on Alice's device: Bob becomes hers, and she calls him while his device is offline.
        alice.client.Connect("127.0.0.1", 0);
        friendMessage(bob, 66);
        tap(row(friends.friendListView, "Bob").findViewById(R.id.friends_child_item_call_framelayout));
        AppSession.getInstance().connectState = 0;
        PrivateCallActivity call = LoginFlowTest.next(main, PrivateCallActivity.class);
        assertEquals(VoipSession.CALLING, call.session.state);
        assertEquals(app.getString(R.string.cmn_pushmsg_offline_receive_msg), shadowOf(app.getSystemService(
                NotificationManager.class)).getNotification((int) alice.userId).extras.getString(Notification.EXTRA_TEXT));

        // Bob's client connects: his main screen opens the receive screen for Alice; he answers.
        bob.client.Connect("127.0.0.1", 0);
        MainActivity bobMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReceiveCallActivity receive = LoginFlowTest.next(bobMain, ReceiveCallActivity.class);
        assertEquals("Ali", ((TextView) receive.findViewById(R.id.receive_number)).getText().toString());
        tap(receive.findViewById(R.id.answer_btn));
        assertEquals(VoipSession.CONNECTED, call.session.state);
        tap(receive.findViewById(R.id.hangup_btn));
        assertEquals("Ali", latestCallShown(bobMain));
        alice.client.Connect("127.0.0.1", 0);
        tap(call.findViewById(R.id.hangup_btn));
        LoginFlowTest.waitFor(call::isFinishing);
        assertEquals("Bob", latestCallShown(main));

        HistoryBean made = TelviVexTable.queryCallHistory(String.valueOf(alice.userId)).get(0);
        assertEquals(String.valueOf(bob.userId), made.phoneNumber);
        HistoryBean taken = TelviVexTable.queryCallHistory(String.valueOf(bob.userId)).get(0);
        assertEquals(String.valueOf(alice.userId), taken.phoneNumber);
        assertTrue(taken.incoming);
    }

    /** The name that the calls tab shows on its latest call. */
    static String latestCallShown(MainActivity main) {
        ListView list = CallsTest.callsTab(main).listView;
        idle();
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.history_number)).getText().toString();
    }

    /** The device's address book: Alice with one number, Bob with none. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(projection);
                contacts.addRow(new Object[] {1L, "Alice", 0L});
                contacts.addRow(new Object[] {2L, "Bob", 0L});
                return contacts;
            }
            MatrixCursor phones = new MatrixCursor(projection);
            phones.addRow(new Object[] {1L, "555-1234"});
            return phones;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactsAreCalledOrTextedFromTheSimAndOneWithoutNumberIsWarned() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        FriendChildContactFragment contacts = openPage(1, FriendChildContactFragment.class);

        tap(row(contacts.friendsListView, "Alice").findViewById(R.id.friends_child_item_call_framelayout));
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        tap(row(contacts.friendsListView, "Alice").findViewById(R.id.friends_child_item_message_framelayout));
        AlertDialog useSim = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.contact_send_sms_use_sim_number_tip), shadowOf(useSim).getMessage().toString());
        tap(useSim.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent text = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, text.getAction());
        assertEquals("smsto:555-1234", text.getDataString());

        tap(row(contacts.friendsListView, "Bob").findViewById(R.id.friends_child_item_call_framelayout));
        assertEquals(app.getString(R.string.user_no_phone_number),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theContactsListsHeaderRowOpensNothingAndAContactsRowStillOpensTheirDetails() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        FriendChildContactFragment contacts = openPage(1, FriendChildContactFragment.class);
        shadowOf(contacts.friendsListView).performItemClick(0);
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(contacts.friendsListView).performItemClick(
                contacts.friendsListView.indexOfChild(row(contacts.friendsListView, "Alice")));
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateContactDetailActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void aCircleIsMadeAndListsTheFriendsAddedToIt() throws Exception {
        CircleListFragment circles = openPage(2, CircleListFragment.class);
        Other bob = otherUser("bob", "Bob");
        friendMessage(bob, 66);

        tap(circles.createCircleLayout);
        GroupNewActivity create = LoginFlowTest.next(main, GroupNewActivity.class);
        ((EditText) create.findViewById(R.id.group_new_name_edittext)).setText("Hiking");
        tap(create.findViewById(R.id.group_new_create_btn));
        assertTrue(create.isFinishing());
        View circle = row(circles.listView, "Hiking");

        shadowOf(circles.listView).performItemClick(circles.listView.indexOfChild(circle));
        GroupDetailActivity detail = LoginFlowTest.next(main, GroupDetailActivity.class);
        tap(detail.findViewById(R.id.group_detail_add_member_btn));
        GroupAddMemberActivity add = LoginFlowTest.next(detail, GroupAddMemberActivity.class);
        tap(row(add.listView, "Bob"));
        tap(add.findViewById(R.id.common_title_right_rl));
        assertTrue(add.isFinishing());

        assertEquals("Bob", ((TextView) row(circles.listView, "Hiking").findViewById(R.id.circle_item_members_tv))
                .getText().toString());

        tap(row(circles.listView, "Hiking").findViewById(R.id.friends_parent_item_message_imageView));
        Intent chat = shadowOf(LoginFlowTest.next(main, TranslucentCircleMessageActivity.class)).getNextStartedActivity();
        assertEquals(ChatListViewActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(3, chat.getIntExtra("groupType", 0));
    }

    /** The device's address book: Alice and Carol, each with a number. */
    public static class TwoNumbers extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean contacts = uri.equals(ContactsContract.Contacts.CONTENT_URI);
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(contacts ? new Object[] {1L, "Alice", 0L} : new Object[] {1L, "555-1234"});
            rows.addRow(contacts ? new Object[] {2L, "Carol", 0L} : new Object[] {2L, "555-5678"});
            return rows;
        }
    }

    @Test
    public void aContactPickedToJoinACircleIsTheOnlyOneInvited() throws Exception {
        Robolectric.setupContentProvider(TwoNumbers.class, ContactsContract.AUTHORITY);
        CircleListFragment circles = openPage(2, CircleListFragment.class);
        tap(circles.createCircleLayout);
        GroupNewActivity create = LoginFlowTest.next(main, GroupNewActivity.class);
        ((EditText) create.findViewById(R.id.group_new_name_edittext)).setText("Hiking");
        tap(create.findViewById(R.id.group_new_create_btn));
        shadowOf(circles.listView).performItemClick(circles.listView.indexOfChild(row(circles.listView, "Hiking")));
        GroupDetailActivity detail = LoginFlowTest.next(main, GroupDetailActivity.class);
        tap(detail.findViewById(R.id.group_detail_add_member_btn));
        GroupAddMemberActivity add = LoginFlowTest.next(detail, GroupAddMemberActivity.class);
        tap(row(add.listView, "Carol"));
        tap(add.findViewById(R.id.common_title_right_rl));
        LoginFlowTest.waitFor(add::isFinishing);
        assertEquals("smsto:555-5678", shadowOf(add).getNextStartedActivity().getDataString());
    }

    @Test
    public void anInvitationIsSharedWithThisDevicesCode() throws Exception {
        FriendChildFragment friends = openPage(0, FriendChildFragment.class);
        tap(friends.inviteFriendLayout);
        LoginFlowTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String code = Jucore.getInstance().getClientInstance().GetDeviceID("", 0);
        assertEquals(app.getString(R.string.invite_friend_share_text, code), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCirclesMessagesTurnedOffInItsNotificationsShowNoPushWhileAnotherCirclesShows() throws Exception {
        CircleListFragment circles = openPage(2, CircleListFragment.class);
        tap(circles.createCircleLayout);
        GroupNewActivity create = LoginFlowTest.next(main, GroupNewActivity.class);
        ((EditText) create.findViewById(R.id.group_new_name_edittext)).setText("Hiking");
        tap(create.findViewById(R.id.group_new_create_btn));
        tap(row(circles.listView, "Hiking").findViewById(R.id.friends_parent_item_message_imageView));
        ChatListViewActivity chat = LoginFlowTest.next(LoginFlowTest.next(main, TranslucentCircleMessageActivity.class),
                ChatListViewActivity.class);
        chat.onWindowFocusChanged(true);
        tap(chat.findViewById(R.id.chat_slide_menu_notification_relativelayout));
        tap(LoginFlowTest.next(chat, CircleNotifyActivity.class).findViewById(R.id.notifications_groups_switch));
        ShadowNotificationManager notifications = PushNotifierTest.goOffline();
        PushNotifierTest.push("1", "2007", "[\"3_0_3\", 0, " + chat.targetId + "]");
        assertNull(notifications.getNotification(2007));
        PushNotifierTest.push("1", "2008", "[\"3_0_3\", 0, " + (chat.targetId + 1) + "]");
        assertNotNull(notifications.getNotification(2008));
    }
}
