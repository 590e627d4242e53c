package app.client.base.model.device;

import android.content.Context;
import android.provider.Settings;

import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.PrefKeys;
import ws.cysano.im.ui.KexinApp;

/**
 * This device's id, and the account it is bound to.
 */
public class DeviceIdProvider {

    public void initDevice(Context context) {
        PrefKeys.putString("deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), context);
    }

    public void bindDevice(Context context) {
        PreferenceHelper.putInt("deviceUserId", PreferenceHelper.getInt("currentUserId", context), context);
    }

    public String getDeviceId() {
        return PreferenceHelper.getString("deviceId", KexinApp.getInstance());
    }

    /** Whether the user is an account of the servers (their ids are positive), so can be called. */
    public boolean isCallable(long userId) {
        return isActive(userId);
    }

    public boolean isActive(long userId) {
        return userId > 0;
    }
}
