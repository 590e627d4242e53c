package app.core.common.ui.album.camera;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import java.io.File;
import app.shared.core.util.FileUriUtil;
import ws.cysano.im.ui.albums.AlbumDataListActivity;

/** Recording a video to send. */
public class VideoCapture {
    /** Opens the camera for a video; the result tells where it goes. */
    public static AlbumDataListActivity.CaptureResult startCapture(Activity activity, int requestCode) {
        AlbumDataListActivity.CaptureResult result = new AlbumDataListActivity.CaptureResult();
        result.file = new File(activity.getExternalCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        result.uri = FileUriUtil.getUri(activity, result.file);
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, result.uri);
        activity.startActivityForResult(intent, requestCode);
        return result;
    }
}
