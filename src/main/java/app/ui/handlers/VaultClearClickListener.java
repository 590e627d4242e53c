/*
 * Wipes the current user's private data on the calling thread when clicked. This covers the
 * navigation and launcher records, in-memory unConCall counts, chat data and every chat group,
 * private photos and videos with their files and rows, and the private history table. It then
 * broadcasts ACTION_DATA_CLEARED and cancels the app's notifications.
 */
package app.ui.handlers;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.broadcast.BroadcastActions;
import app.telvivex.db.ActivityLauncher;
import app.telvivex.db.ActivityNavigator;
import app.telvivex.db.AlbumDao;
import app.telvivex.db.ChatDao;
import app.telvivex.db.ChatDataCleaner;
import app.telvivex.db.TelviVexTable;
import app.model.AppSession;
import app.util.AppUtil;
import app.util.StringUtils;
import ws.cysano.im.model.albums.AlbumData;
import ws.cysano.im.model.friends.Friend;
import ws.cysano.im.model.messages.ChatGroup;
import ws.cysano.im.ui.others.VaultMenuActivity;

public class VaultClearClickListener implements View.OnClickListener {
    private final VaultMenuActivity activity;

    public VaultClearClickListener(VaultMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.clear(this.activity);
        ActivityLauncher.clear(AppSession.getInstance().getCurrentUserId(), this.activity);
        // Positive unConCall counts on the session's Friend objects are set to zero.
        Iterator<Friend> localFriends = VaultMenuActivity.getSession(this.activity).getFriendList()
                .iterator();
        while (localFriends.hasNext()) {
            Friend localFriend = localFriends.next();
            if (localFriend.unConCall > 0) {
                localFriend.unConCall = 0;
            }
        }
        ChatDataCleaner.clear(this.activity, AppSession.getInstance().getCurrentUserId());
        // Each group is cleared through the activity before ChatDao.deleteAll removes the chat
        // rows, so the group list is read while it still exists.
        Iterator<ChatGroup> chatGroups = ChatDao.getAllGroups().iterator();
        while (chatGroups.hasNext()) {
            ChatGroup chatGroup = chatGroups.next();
            VaultMenuActivity.clearChatGroup(this.activity, chatGroup);
        }
        ChatDao.deleteAll(this.activity, AppSession.getInstance()
                .getCurrentUserId());

        ArrayList<AlbumData> privatePhotos = AlbumDao.getPrivatePhotos(this.activity);
        for (int i = 0; i < privatePhotos.size(); i++) {
            AlbumData privatePhoto = privatePhotos.get(i);
            String fileCompressPath = privatePhoto.filePath;
            // filePath names the first compressed copy. Replacing every "fcompress" with
            // "scompress" gives the second; for example, "/v/fcompress/1.jpg" becomes
            // "/v/scompress/1.jpg", and both files are deleted.
            if (!StringUtils.isEmpty(fileCompressPath)) {
                // the second compressed copy sits beside the first one
                String sFileCompressPath = fileCompressPath.replace(
                        "fcompress", "scompress");
                File fFile = new File(fileCompressPath);
                File sFile = new File(sFileCompressPath);
                AppUtil.deleteFile(fFile);
                AppUtil.deleteFile(sFile);
            }
            // The row is deleted even when filePath is empty, so entries without files are removed
            // too.
            AlbumDao.delete(String.valueOf(privatePhoto.id),
                    this.activity);
        }
        // The list is emptied once every row is deleted. The video loop below repeats the same
        // file and row steps.
        privatePhotos.clear();

        ArrayList<AlbumData> privateVideos = AlbumDao
                .getPrivateVideos(this.activity);
        for (int i = 0; i < privateVideos.size(); i++) {
            AlbumData privateVideo = privateVideos.get(i);
            String fileCompressPath = privateVideo.filePath;
            if (!StringUtils.isEmpty(fileCompressPath)) {
                String sFileCompressPath = fileCompressPath.replace(
                        "fcompress", "scompress");
                File fFile = new File(fileCompressPath);
                File sFile = new File(sFileCompressPath);
                AppUtil.deleteFile(fFile);
                AppUtil.deleteFile(sFile);
            }
            AlbumDao.delete(String.valueOf(privateVideo.id),
                    this.activity);
        }
        // The private history is removed by the current user id, converted to a string.
        TelviVexTable.deletePrivateHistory(String
                .valueOf(AppSession.getInstance().getCurrentUserId()));
        BroadcastActions
                .send(BroadcastActions.ACTION_DATA_CLEARED,
                        this.activity);
        // cancelAll clears every notification this app has posted, not only those tied to the
        // vault.
        NotificationManager mNotificationManager = (NotificationManager) this.activity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();

    }
}
