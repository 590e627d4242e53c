package app.core.base.ui.login.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.base.net.RequestSender;
import app.telvivex.db.ActivityLauncher;
import app.telvivex.db.ActivityNavigator;
import k.a.a.k.v.util.ChannelUtils;

/**
 * Finds where a sign-in happened, writes it into the sign-in record, then reports the record.
 * Without the location permission or a fix (none within FIX_TIMEOUT_MS) the record is reported as
 * it is. A record is reported once.
 */
public class GeoPoint implements LocationListener {
    /** How long a fix is waited for. */
    private static final long FIX_TIMEOUT_MS = 30000L;
    public final long requestId;
    public final boolean success;
    public Context context;
    public LocationManager manager;
    private boolean reported;

    public GeoPoint(long requestId, boolean success) {
        this.requestId = requestId;
        this.success = success;
    }

    public void start(Context context) {
        this.context = context.getApplicationContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report();
            return;
        }
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last == null) {
            last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (last != null) {
            onLocationChanged(last);
        } else if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                stop();
                report();
            }, FIX_TIMEOUT_MS);
        } else {
            report();
        }
    }

    public void stop() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        stop();
        if (success) {
            ActivityLauncher.setLocation(requestId, location.getLatitude(), location.getLongitude(), context);
        } else {
            ActivityNavigator.setLocation(requestId, location.getLatitude(), location.getLongitude(), context);
        }
        report();
    }

    public void report() {
        if (reported) {
            return;
        }
        reported = true;
        new RequestSender().send(requestId, success, ChannelUtils.getChannel(context), ChannelUtils.getCountry(context), context);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
