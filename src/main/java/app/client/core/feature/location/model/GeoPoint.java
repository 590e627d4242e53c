package app.client.core.feature.location.model;

import ws.cysano.im.ui.KexinApp;

/**
 * A user's location; for the user himself (self) the last one the app learnt.
 */
public class GeoPoint {
    public long userId;
    public double latitude;
    public double longitude;

    public GeoPoint(long userId, boolean self) {
        this.userId = userId;
        if (self && KexinApp.getInstance() != null) {
            latitude = KexinApp.getInstance().lastLatitude;
            longitude = KexinApp.getInstance().lastLongitude;
        }
    }
}
