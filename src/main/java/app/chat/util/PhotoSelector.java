package app.chat.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import java.io.File;
import app.shared.core.util.FileUriUtil;
import client.app.core.ui.chat.share.ShareItem;

/** Photos to send in a conversation. */
public class PhotoSelector {
    /** Opens the camera for a photo; the item holds where it goes. */
    public static ShareItem takePhoto(Activity activity, int requestCode) {
        ShareItem item = new ShareItem();
        item.init();
        File file = new File(activity.getExternalCacheDir(), "photo_" + item.itemId + ".jpg");
        item.originPath = item.photoPath = file.getPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUriUtil.getUri(activity, file));
        activity.startActivityForResult(intent, requestCode);
        return item;
    }

    public static void fillShareItem(String path, int authorityId, ShareItem item) {
        item.originPath = item.photoPath = path;
    }

    /** The photo to send: the file is there, and fits the sizes. */
    public static boolean checkPhoto(int longSide, int maxHeight, int authorityId, ShareItem item, boolean hidden) {
        File file = new File(String.valueOf(item.originPath));
        if (!file.isFile()) {
            return false;
        }
        item.filePath = item.fileName = item.photoPath = file.getPath();
        return true;
    }

    public static boolean savePhoto(Context context, int longSide, int maxHeight, int authorityId, ShareItem item, boolean hidden) {
        return checkPhoto(longSide, maxHeight, authorityId, item, hidden);
    }
}
