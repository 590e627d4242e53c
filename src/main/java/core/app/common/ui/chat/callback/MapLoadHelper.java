package core.app.common.ui.chat.callback;

import android.content.Context;
import android.os.Handler;
import app.im.core.util.LoadingDialog;
import ws.cysano.im.ui.KexinApp;

/** The location to send when the map cannot be shown. */
public class MapLoadHelper {
    public final Context context;
    public final Handler handler;
    public final LoadingDialog loadingDialog;
    public String mapPath;
    public double latitude;
    public double longitude;
    public String address;

    public MapLoadHelper(Context context, Handler handler, LoadingDialog loadingDialog) {
        this.context = context;
        this.handler = handler;
        this.loadingDialog = loadingDialog;
    }

    /** The last position known; false when none is. */
    public boolean load(int authorityId) {
        KexinApp app = KexinApp.getInstance();
        if (app.lastLatitude == 0 && app.lastLongitude == 0) {
            return false;
        }
        latitude = app.lastLatitude;
        longitude = app.lastLongitude;
        address = latitude + "," + longitude;
        mapPath = "";
        return true;
    }
}
