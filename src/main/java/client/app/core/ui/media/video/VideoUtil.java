package client.app.core.ui.media.video;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

/** Videos. */
public class VideoUtil {
    /** The length of the video in milliseconds, 0 when it cannot be read. */
    public static int getDuration(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Integer.parseInt(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The file of the video, when it is one. */
    public static String getPath(Context context, Uri uri) {
        return uri == null ? null : uri.getPath();
    }
}
