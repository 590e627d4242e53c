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
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.telvivex.db.ChatDao;

import ws.cysano.cmn.R;
import ws.cysano.im.JucoreAdp.Types.DataStructs.IncomingMessage;
import ws.cysano.im.model.messages.ChatGroupMessage;

/** The conversation's attachments, lock and slide menu, from the app's start into a friend's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ConversationAttachmentsTest {
    private final ConversationTest conversation = new ConversationTest();
    private ChatListViewActivity chat;

    @Before
    public void setUp() throws Exception {
        conversation.setUp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION);
        conversation.friendSays("hello");
        chat = conversation.open();
    }

    /** The screen the conversation started for a result, built from its intent. */
    <T extends Activity> T started(Class<T> type) {
        ConversationTest.idle();
        ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("nothing started", next);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        lastRequest = next;
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private ShadowActivity.IntentForResult lastRequest;

    /** The screen's result goes back to the conversation. */
    void answer(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(chat).receiveResult(lastRequest.intent, shadow.getResultCode(), shadow.getResultIntent());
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
        File photo = new File(chat.getCacheDir(), "beach.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo.getPath()));
        chat.findViewById(R.id.chat_clip).performClick();
        chat.findViewById(R.id.chat_tab_image).performClick();
        ws.cysano.im.ui.chat.AddPhotoActivity add = started(ws.cysano.im.ui.chat.AddPhotoActivity.class);
        tapRow(add, R.id.vault_list, 1);
        answer(add);
        ws.cysano.im.ui.albums.AlbumsActivity1 album = started(ws.cysano.im.ui.albums.AlbumsActivity1.class);
        tapRow(album, R.id.vault_list, 0);
        answer(album);
        ChatGroupMessage sent = chat.messageList.get(chat.messageList.size() - 1);
        assertEquals(2, sent.messageType);
        assertEquals(photo.getPath(), sent.message);
        assertEquals("beach.jpg\0", new String(lastDelivered(2).msg.pUTF8_Meta, StandardCharsets.UTF_8));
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
            c.addRow(new Object[]{projection[0].equals(MediaStore.Images.Media._ID) ? 1 : path});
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
