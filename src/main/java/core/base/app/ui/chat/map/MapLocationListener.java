package core.base.app.ui.chat.map;

import android.location.Location;
import android.location.LocationListener;
import ws.cysano.im.ui.chat.map.GoogleMapV2Activity;

/** The position the location screen waits for. */
public class MapLocationListener implements LocationListener {
    public final GoogleMapV2Activity activity;

    public MapLocationListener(GoogleMapV2Activity activity) {
        this.activity = activity;
    }

    /**
     * The first position found shows on the map; no more are asked for. Found before the map is
     * ready, it is kept: onMapReady's loading then shows it (MapActivityHandler).
     */
    @Override
    public void onLocationChanged(Location location) {
        GoogleMapV2Activity.setLocation(activity, location);
        GoogleMapV2Activity.getLocationManager(activity).removeUpdates(GoogleMapV2Activity.getLocationListener(activity));
        activity.dismissLoading();
        if (activity.googleMap != null) {
            GoogleMapV2Activity.showLocation(activity, location);
        }
    }
}
