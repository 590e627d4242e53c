package ws.cysano.im.ui.chat.map;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device has Google Play services (robolectric.properties applies this to every test):
 * they answer as available, and their context, whose class loader holds the map engine's
 * stand-in (stubs/com/google/android/gms/maps/internal/CreatorImpl), is the app's.
 */
@Implements(className = "com.google.android.gms.common.GooglePlayServicesUtil", isInAndroidSdk = false)
public class ShadowGooglePlayServicesUtil {
    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context, int minVersion) {
        return 0;
    }

    @Implementation
    protected static Context getRemoteContext(Context context) {
        return context;
    }
}
