package app.client.base.model.device;

import android.content.Context;
import android.provider.Settings;

import app.telvivex.db.PreferenceHelper;
import app.telvivex.db.PrefKeys;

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
}
