package kexin.app.core.ui.base;

import android.app.Activity;

import ws.cysano.im.ui.view.BaseGoogleMapActivity;

/** The auto-lock of the Google map screens: as MapLockHandler, over the Google map in front. */
public class GoogleMapLockHandler extends MapLockHandler {

    @Override
    protected Activity currentActivity() {
        return BaseGoogleMapActivity.getCurrentActivity();
    }
}
