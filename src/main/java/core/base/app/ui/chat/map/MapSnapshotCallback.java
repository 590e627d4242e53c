package core.base.app.ui.chat.map;

import android.graphics.Bitmap;
import com.google.android.gms.maps.GoogleMap;
import java.io.FileOutputStream;
import java.io.IOException;
import ws.cysano.im.ui.chat.map.GoogleMapV2Activity;

/** Takes the picture of the location to send. */
public class MapSnapshotCallback implements GoogleMap.SnapshotReadyCallback {
    public final GoogleMapV2Activity activity;

    public MapSnapshotCallback(GoogleMapV2Activity activity) {
        this.activity = activity;
    }

    /** The middle of the map is kept as the picture of the location, then the location goes back. */
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(activity.createMapFilePath())) {
                GoogleMapV2Activity.cropCenter(bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                activity.mapPath = null;
            }
        }
        GoogleMapV2Activity.finishWithLocation(activity);
    }
}
