package ws.cysano.im.ui.chat.nativechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.StrictMode;
import android.os.strictmode.Violation;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import androidx.core.content.FileProvider;
import org.robolectric.util.ReflectionHelpers;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.friends.child.FriendsTabTest;
import app.model.cloud.StorageConfig;
import app.telvivex.db.CallLogHelper;
import app.telvivex.db.ChatDao;
import client.app.core.ui.chat.state.ChatMode;
import core.base.app.ui.chat.message.ChatMessageHelper;
import core.app.common.ui.chat.voice.VoicePlayState;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.albums.AlbumsActivity1;
import ws.cysano.im.ui.albums.ReceivedActivity;
import ws.cysano.im.ui.albums.VideosActivity;
import ws.cysano.im.ui.chat.AddVideoActivity;
import ws.cysano.im.ui.chat.AddPhotoActivity;
import ws.cysano.im.ui.chat.ChooseChatContactsActivity;
import ws.cysano.im.ui.chat.map.GoogleMapV2Activity;
import ws.cysano.im.ui.chat.map.GoogleMapV2RouteActivity;
import ws.cysano.im.ui.friends.ChooseFriendActivity;
import ws.cysano.im.ui.friends.FriendDetailsActivity;
import ws.cysano.im.ui.note.NoteActivity;
import ws.cysano.im.ui.others.ChatBgSetActivity;
import ws.cysano.im.ui.pay.PurchaseTest;
import ws.cysano.im.ui.private_document.PrivateDocSelectFileActivity;
import ws.cysano.im.ui.record.RecordSendActivity;
import ws.cysano.im.ui.telvivex.PrivateCallActivity;

/** The conversation's attachments, lock and slide menu, from the app's start into a friend's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ConversationAttachmentsTest {
    private final ConversationTest conversation = new ConversationTest();
    private ChatListViewActivity chat;

    /** The file provider keeps its folders from its first use; each test has folders of its own. */
    public static void forgetFileProviderFolders() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Before
    public void setUp() throws Exception {
        conversation.setUp();
        forgetFileProviderFolders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        conversation.friendSays("hello");
        chat = conversation.open();
    }

    /** The screens started for a result, with their starter and intent. */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<Activity, Activity> starters = new HashMap<>();

    /** The screen the conversation started last, built from its intent. */
    <T extends Activity> T started(Class<T> type) {
        return started(chat, type);
    }

    <T extends Activity> T started(Activity from, Class<T> type) {
        ConversationTest.idle();
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next.intent).setup().get();
        requests.put(screen, next);
        starters.put(screen, from);
        return screen;
    }

    /** The screen's result goes back to the screen that started it. */
    void answer(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(starters.get(screen)).receiveResult(requests.get(screen).intent, shadow.getResultCode(), shadow.getResultIntent());
        ConversationTest.idle();
    }

    static void tapRow(Activity screen, int listId, int row) {
        ListView list = screen.findViewById(listId);
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The message last delivered to the friend through the adapter. */
    IncomingMessage lastDelivered(int type) {
        IncomingMessage found = null;
        for (IncomingMessage m : conversation.delivered) {
            if (m.msg.msgSubType == type) {
                found = m;
            }
        }
        assertNotNull(found);
        return found;
    }

    @Test
    public void aPhotoChosenFromTheAlbumIsStoredAndSent() throws Exception {
        File photo = chooseFromGallery("beach.jpg", R.id.chat_tab_image, AddPhotoActivity.class, AlbumsActivity1.class);
        List<ChatGroupMessage> stored = storedOfType(2);
        assertEquals(1, stored.size());
        assertEquals(photo.getPath(), stored.get(0).message);
        assertEquals("beach.jpg\0", new String(lastDelivered(2).msg.pUTF8_Meta, StandardCharsets.UTF_8));
    }

    @Test
    public void aVideoChosenFromTheDeviceIsStoredAndSentWithItsLength() throws Exception {
        chooseFromGallery("party.mp4", R.id.chat_tab_video, AddVideoActivity.class, VideosActivity.class);
        ChatGroupMessage sent = storedOfType(5).get(0);
        assertEquals(4000, sent.fileTimeDuration);
        assertTrue(new File(sent.message).isFile());
        IncomingMessage toFriend = lastDelivered(5);
        assertEquals(chat.friend.userId, toFriend.touId);
        assertEquals("party.mp4\0", new String(toFriend.msg.pUTF8_Meta, StandardCharsets.UTF_8));
    }

    @Test
    public void thePhotoListsHoldAPhotoSentButNotAVideoSent() throws Exception {
        File photo = chooseFromGallery("beach.jpg", R.id.chat_tab_image, AddPhotoActivity.class, AlbumsActivity1.class);
        chooseFromGallery("party.mp4", R.id.chat_tab_video, AddVideoActivity.class, VideosActivity.class);
        List<Object> listed = new ArrayList<>();
        for (int entry : new int[]{1, 2}) { // the messages tab's photo lists: received (1) and sent (2)
            ListView list = Robolectric.buildActivity(ReceivedActivity.class, new Intent().putExtra("entry", entry)).setup().get()
                    .findViewById(R.id.messages_simple_listview);
            for (int i = 0; i < list.getCount(); i++) {
                listed.add(list.getItemAtPosition(i));
            }
        }
        assertEquals(List.of(photo.getPath()), listed);
    }

    /** The camera opened from the clip menu's tab; as on Android 7 and later, no file link may leave the app. */
    ShadowActivity.IntentForResult camera(int tab, Class<? extends Activity> chooser) throws Exception {
        List<Violation> exposed = new ArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyListener(Runnable::run, exposed::add).build());
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(tab).performClick();
        Activity add = started(chooser);
        tapRow(add, R.id.vault_list, 0);
        answer(add);
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(List.of(), exposed);
        return shadowOf(chat).getNextStartedActivityForResult();
    }

    @Test
    public void aVideoTakenWithTheCameraIsGivenNoFileLinkAndIsSent() throws Exception {
        ShadowActivity.IntentForResult camera = camera(R.id.chat_tab_video, AddVideoActivity.class);
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        Files.write(chat.photoFile.toPath(), new byte[]{1, 2, 3}); // the camera records into the file of the link
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ConversationTest.idle();
        assertTrue(new File(storedOfType(5).get(0).message).isFile());
    }

    @Test
    public void aVideoTakenWithTheCameraIsSentAfterTheConversationWasRecreatedMeanwhile() throws Exception {
        ShadowActivity.IntentForResult camera = camera(R.id.chat_tab_video, AddVideoActivity.class);
        Files.write(chat.photoFile.toPath(), new byte[]{1, 2, 3});
        chat = conversation.screen.recreate().get(); // the system recreates the conversation while the camera is in front
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ConversationTest.idle();
        assertTrue(new File(storedOfType(5).get(0).message).isFile());
    }

    @Test
    public void aPhotoTakenWithTheCameraIsGivenNoFileLink() throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera(R.id.chat_tab_image, AddPhotoActivity.class).intent.getAction());
    }

    @Test
    public void aVoiceHeldOverASecondIsSentAndAShorterOneDropped() throws Exception {
        chat.findViewById(R.id.chat_send).performClick();
        ConversationTest.idle();
        assertEquals(View.VISIBLE, chat.talkLayout.getVisibility());
        talk(0);
        assertTrue(storedOfType(18).isEmpty());
        talk(1300);
        List<ChatGroupMessage> voices = storedOfType(18);
        assertEquals(1, voices.size());
        assertTrue(voices.get(0).fileTimeDuration > 1000);
        File recording = new File(voices.get(0).fileName);
        assertTrue(recording.isFile());
        assertEquals(recording.getName() + "\0", new String(lastDelivered(18).msg.pUTF8_Meta, StandardCharsets.UTF_8));
        ChatGroupMessage shown = chat.messageList.get(chat.messageList.size() - 1);
        tap(shown);
        assertEquals(shown.id, chat.currentVoice.messageId);
        assertTrue(VoicePlayState.anyPlaying);
    }

    @Test
    public void aVoiceHeldWhoseTouchIsCancelledIsEndedAndSent() throws Exception {
        chat.findViewById(R.id.chat_send).performClick();
        ConversationTest.idle();
        touch(MotionEvent.ACTION_DOWN);
        Thread.sleep(2100);
        touch(MotionEvent.ACTION_CANCEL);
        ConversationTest.idle();
        assertEquals(1, storedOfType(18).size());
        assertEquals(storedOfType(18).get(0).jucoreMsgId, lastDelivered(18).msg.msgId);
    }

    @Test
    public void aContactCardAndANoteAreSent() throws Exception {
        Robolectric.setupContentProvider(FriendsTabTest.AddressBook.class, ContactsContract.AUTHORITY);
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(R.id.chat_tab_contact).performClick();
        ChooseChatContactsActivity contacts = started(ChooseChatContactsActivity.class);
        tapRow(contacts, R.id.vault_list, 0);
        answer(contacts);
        ChatGroupMessage card = storedOfType(4).get(0);
        assertTrue(new String(Files.readAllBytes(new File(card.message).toPath())).contains("FN:Alice\r\nTEL:555-1234"));
        assertEquals(new File(card.message).getName() + "\0", new String(lastDelivered(4).msg.pUTF8_Meta, StandardCharsets.UTF_8));

        PurchaseTest.buyPremium(conversation.main);
        File note = new File(StorageConfig.noteDir, "shopping.txt");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "milk".getBytes());
        chat.findViewById(R.id.chat_tab_note).performClick();
        NoteActivity notes = started(NoteActivity.class);
        tapRow(notes, R.id.vault_list, 0);
        answer(notes);
        assertEquals(note.getPath(), storedOfType(60).get(0).message);
        assertEquals("shopping.txt\0", new String(lastDelivered(60).msg.pUTF8_Meta, StandardCharsets.UTF_8));
    }

    @Test
    public void aRecordingGoesAsAFileAndADocumentAsADocument() throws Exception {
        File recording = new File(StorageConfig.recordDir, "memo.amr");
        File document = new File(StorageConfig.documentDir, "plan.pdf");
        for (File file : new File[]{recording, document}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1, 2, 3});
        }
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(R.id.chat_tab_audio).performClick();
        assertEquals(chat.getString(R.string.notifications_set_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        PurchaseTest.buyPremium(conversation.main);
        chat.findViewById(R.id.chat_tab_audio).performClick();
        RecordSendActivity recordings = started(RecordSendActivity.class);
        tapRow(recordings, R.id.vault_list, 0);
        answer(recordings);
        assertEquals(recording.getPath(), storedOfType(60).get(0).message);

        chat.findViewById(R.id.chat_tab_document).performClick();
        PrivateDocSelectFileActivity documents = started(PrivateDocSelectFileActivity.class);
        tapRow(documents, R.id.vault_list, 0);
        answer(documents);
        assertEquals(1, storedOfType(61).size());
        assertEquals(1, storedOfType(60).size());
        assertEquals(61, lastDelivered(61).msg.msgSubType);
    }

    @Test
    public void aLocationPickedOnTheMapIsSentAndAReceivedOneOpensOnTheRouteMap() {
        // The device's maps library is there, so the maps screens open.
        assertTrue(chat.app.hasMapsApi);
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(R.id.chat_tab_location).performClick();
        GoogleMapV2Activity picker = started(GoogleMapV2Activity.class);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf(picker.locationManager).simulateLocation(here);
        ConversationTest.idle();
        assertEquals(31.2, picker.googleMap.getCameraPosition().target.latitude, 0.001);
        assertEquals(121.5, picker.googleMap.getCameraPosition().target.longitude, 0.001);
        // Sending (the title's Send) takes the map's picture and returns the position to the conversation.
        assertTrue(FriendsTabTest.holds(picker.findViewById(R.id.common_title_right_rl), "Send"));
        picker.findViewById(R.id.common_title_right_rl).performClick();
        ConversationTest.idle();
        answer(picker);
        ChatGroupMessage sent = storedOfType(3).get(0);
        assertTrue(new File(sent.message).isFile());
        assertEquals("121.5,31.2,13\0", new String(lastDelivered(3).msg.pUTF8_Meta, StandardCharsets.UTF_8));

        conversation.friendSends(3, "", "2.35,48.85,13");
        ChatGroupMessage received = chat.messageList.get(chat.messageList.size() - 1);
        tap(received);
        GoogleMapV2RouteActivity map = started(GoogleMapV2RouteActivity.class);
        assertEquals(48.85, map.senderLatLng.latitude, 0.001);
        assertEquals(2.35, map.senderLatLng.longitude, 0.001);
        // The route is drawn from the device's position once it is known.
        here.setProvider(LocationManager.GPS_PROVIDER);
        shadowOf(map.locationManager).simulateLocation(here);
        ConversationTest.idle();
        assertEquals(31.2, map.googleMap.getCameraPosition().target.latitude, 0.001);
    }

    @Test
    public void theLockChosenGoesWithTheTextsAndAReceivedBurnMessageBurnsOnceRead() {
        PurchaseTest.buyPremium(conversation.main);
        chat.findViewById(R.id.chat_lock).performClick();
        ChatChooseLockActivity lock = started(ChatChooseLockActivity.class);
        tapRow(lock, R.id.chat_choose_lock_levels, 2);
        answer(lock);
        chat.inputEdit.setText("secret");
        chat.findViewById(R.id.chat_send).performClick();
        ConversationTest.idle();
        assertEquals(2, storedOfType(0).get(1).lockLevel);
        assertEquals("2,5\0", new String(lastDelivered(0).msg.pUTF8_Meta, StandardCharsets.UTF_8));

        long burnId = conversation.friendSends(0, "read me once", "2,3");
        ChatGroupMessage burn = chat.messageList.get(chat.messageList.size() - 1);
        tap(burn);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("read me once", shownText(chat.messageList.size() - 1));
        ConversationTest.idle();
        assertEquals(chat.getString(R.string.chat_message_burned), shownText(chat.messageList.size() - 1));
        IncomingMessage told = lastDelivered(ChatMessageHelper.DELETED_AT_PEER);
        assertEquals(String.valueOf(burnId), new String(told.msg.pUTF8_Content, StandardCharsets.UTF_8));
    }

    @Test
    public void theLockChosenIsKeptWhenTheConversationIsLeftAndGoesWithTheTextsAndNotesAfter() throws Exception {
        PurchaseTest.buyPremium(conversation.main);
        chat.findViewById(R.id.chat_lock).performClick();
        ChatChooseLockActivity lock = started(ChatChooseLockActivity.class);
        tapRow(lock, R.id.chat_choose_lock_levels, 1);
        answer(lock);
        conversation.screen.pause().stop().destroy();
        chat = conversation.open();
        chat.inputEdit.setText("still locked");
        chat.findViewById(R.id.chat_send).performClick();
        ConversationTest.idle();
        assertEquals("1,5\0", new String(lastDelivered(0).msg.pUTF8_Meta, StandardCharsets.UTF_8));

        File note = new File(StorageConfig.noteDir, "shopping.txt");
        note.getParentFile().mkdirs();
        Files.write(note.toPath(), "milk".getBytes());
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(R.id.chat_tab_note).performClick();
        NoteActivity notes = started(NoteActivity.class);
        tapRow(notes, R.id.vault_list, 0);
        answer(notes);
        assertEquals("5", storedOfType(60).get(0).lockTime);
    }

    @Test
    public void theSlideMenuCallsTheFriendShowsItsDetailsAndChangesTheBackground() throws Exception {
        chat.findViewById(R.id.chat_top_right_btn).performClick();
        chat.findViewById(R.id.chat_slide_menu_call_relativelayout).performClick();
        ConversationTest.idle();
        Intent call = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PrivateCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals(String.valueOf(chat.friend.userId), call.getStringExtra("phoneNumber"));
        ActivityController<PrivateCallActivity> screen = Robolectric.buildActivity(PrivateCallActivity.class, call).setup();
        assertEquals("Bob", ((TextView) screen.get().findViewById(R.id.call_number)).getText().toString());
        screen.destroy(); // hung up: no call stays on for the tests after

        chat.findViewById(R.id.chat_slide_menu_friend_info_relativelayout).performClick();
        FriendDetailsActivity details = started(FriendDetailsActivity.class);
        assertEquals("Bob", ((TextView) details.findViewById(R.id.friend_details_name_tv)).getText().toString());

        File photo = new File(chat.getCacheDir(), "sunset.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo.getPath()));
        chat.findViewById(R.id.chat_slide_menu_setting_relativelayout).performClick();
        MessageSettingsActivity settings = started(MessageSettingsActivity.class);
        settings.findViewById(R.id.message_settings_background_tv).performClick();
        ChatBgSetActivity background = started(settings, ChatBgSetActivity.class);
        background.findViewById(R.id.chat_bg_set_album_btn).performClick();
        AlbumsActivity1 album = started(background, AlbumsActivity1.class);
        tapRow(album, R.id.vault_list, 0);
        answer(album);
        answer(background);
        answer(settings);
        assertEquals(photo.getPath(), ChatMode.backgroundPath);
        assertEquals(photo.getPath(), CallLogHelper.getBackground(chat, chat.friend.userId));
    }

    @Test
    public void aMessageSelectedIsForwardedToTheFriendChosen() {
        chat.findViewById(R.id.chat_slide_menu_edit_relativelayout).performClick();
        ConversationTest.idle();
        chat.listView.performItemClick(null, chat.listView.getHeaderViewsCount(), 0);
        chat.findViewById(R.id.chat_btn_forward).performClick();
        ChooseFriendActivity friends = started(ChooseFriendActivity.class);
        tapRow(friends, R.id.vault_list, 0);
        IncomingMessage forwarded = lastDelivered(0);
        assertEquals(chat.friend.userId, forwarded.touId);
        assertEquals("hello\0", new String(forwarded.msg.pUTF8_Content, StandardCharsets.UTF_8));
        assertEquals(List.of("hello", "hello"), ConversationTest.stored(chat));
    }

    /** A file of the device's gallery, chosen from the attachment tab's second row ("choose") and its list. */
    File chooseFromGallery(String name, int tab, Class<? extends Activity> add, Class<? extends Activity> gallery) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(file.getPath()));
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(tab).performClick();
        for (Class<? extends Activity> type : List.of(add, gallery)) {
            Activity screen = started(type);
            tapRow(screen, R.id.vault_list, type == add ? 1 : 0);
            answer(screen);
        }
        return file;
    }

    /** Taps the message's row as the list shows it. */
    void tap(ChatGroupMessage message) {
        int position = chat.messageList.indexOf(message);
        chat.chatAdapter.getView(position, null, chat.listView).findViewById(R.id.chat_item_text).performClick();
    }

    String shownText(int position) {
        View row = chat.chatAdapter.getView(position, null, chat.listView);
        return ((TextView) row.findViewById(R.id.chat_item_text)).getText().toString();
    }


    /** Two taps on the talk button, this many milliseconds apart: the recording starts and stops. */
    void talk(long millis) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        Thread.sleep(millis);
        touch(MotionEvent.ACTION_DOWN);
        touch(MotionEvent.ACTION_UP);
        ConversationTest.idle();
    }

    void touch(int action) {
        chat.chatTalkLayout.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, 0f, 0f, 0));
    }

    List<ChatGroupMessage> storedOfType(int type) {
        return ChatDao.queryMessages(chat, "chatGroupId = ? AND messageType = ?",
                new String[]{String.valueOf(chat.chatGroupId), String.valueOf(type)}, "_id", null);
    }

    /** The device's photo album. */
    static class Gallery extends ContentProvider {
        final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = projection[i].equals(MediaStore.Images.Media._ID) ? 1 : projection[i].equals(MediaStore.Video.Media.DURATION) ? 4000 : path;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
