package core.base.app.ui.chat.map;

import android.location.Location;
import android.location.LocationListener;
import ws.cysano.im.ui.chat.map.GoogleMapV2RouteActivity;

/** The position the route starts from. */
public class RouteLocationListener implements LocationListener {
    public final GoogleMapV2RouteActivity activity;

    public RouteLocationListener(GoogleMapV2RouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        GoogleMapV2RouteActivity.assignLocation(activity, location);
        activity.dismissLoading();
        activity.currentLatLng = activity.getCurrentLatLng();
        GoogleMapV2RouteActivity.startRouteDrawing(activity);
    }
}
