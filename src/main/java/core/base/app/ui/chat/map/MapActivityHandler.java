package core.base.app.ui.chat.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import ws.cysano.im.ui.chat.map.GoogleMapV2Activity;

/** The location screen timeout. */
public class MapActivityHandler extends Handler {
    public final GoogleMapV2Activity activity;

    public MapActivityHandler(GoogleMapV2Activity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /** 1: no position came in time; the loading ends with what is known. */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.dismissLoading();
            GoogleMapV2Activity.showLocation(activity, GoogleMapV2Activity.getLocation(activity));
        }
    }
}
