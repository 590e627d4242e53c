package core.base.app.ui.chat.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import ws.cysano.im.ui.chat.map.GoogleMapV2RouteActivity;

/** The route screen timeout. */
public class RouteActivityHandler extends Handler {
    public final GoogleMapV2RouteActivity activity;

    public RouteActivityHandler(GoogleMapV2RouteActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /** 1: no position came in time; the route is drawn from the last one known. */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.dismissLoading();
            activity.currentLatLng = activity.getCurrentLatLng();
            GoogleMapV2RouteActivity.startRouteDrawing(activity);
        }
    }
}
