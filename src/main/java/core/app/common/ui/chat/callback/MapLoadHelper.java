package core.app.common.ui.chat.callback;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import app.im.core.util.LoadingDialog;

/** The location to send when the map cannot be shown: the device's last known position. */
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

    /** The last position the device knows, by GPS, else by network; false when none is. */
    public boolean load(int authorityId) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last == null) {
            return false;
        }
        latitude = last.getLatitude();
        longitude = last.getLongitude();
        address = latitude + "," + longitude;
        mapPath = "";
        return true;
    }
}
