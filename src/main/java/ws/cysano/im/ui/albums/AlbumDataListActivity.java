package ws.cysano.im.ui.albums;

import android.net.Uri;
import java.io.File;
import ws.cysano.im.ui.view.BaseActivity;

/** The photos and videos of an album. */
public class AlbumDataListActivity extends BaseActivity {
    /** A video to be recorded: where the camera puts it. */
    public static class CaptureResult {
        public Uri uri;
        public File file;
    }
}
