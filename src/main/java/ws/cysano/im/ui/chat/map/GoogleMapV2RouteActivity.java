/*
 * Shows the route from the device's position to a position received in a chat. onCreate parses the
 * "senderPosition" extra as "longitude,latitude,zoom" and ends the screen if it lacks three parts.
 * onMapReady then runs initRoute, which opens a loading dialog, picks a location provider,
 * registers for updates and computes the current position from a last known fix or a fixed
 * default. drawRoute, reached through startRouteDrawing, places both markers and a driving route
 * fetched by DirectionsFetcher. Locked incoming messages are marked viewed when the screen stops
 * or is destroyed.
 */
package ws.cysano.im.ui.chat.map;

import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.telvivex.db.MessageSender;
import core.base.app.ui.chat.map.DirectionsFetcher;
import core.base.app.ui.chat.map.RouteActivityHandler;
import core.base.app.ui.chat.map.RouteLocationListener;
import core.base.app.ui.chat.message.ChatMessageHelper;

import org.w3c.dom.Document;

import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroupMessage;

public class GoogleMapV2RouteActivity extends FragmentActivity implements View.OnClickListener,
        OnMapReadyCallback {
    public LoadingDialog loadingDialog = null;
    public CameraPosition cameraPosition;
    public GoogleMap googleMap;
    public LocationManager locationManager;
    public Location location;
    public boolean finishedByUser = false;
    public String senderPosition;
    public String locationProvider;
    /**
     * Receives message 1 five seconds after showLoading, but only when a provider was found;
     * dismissLoading removes it.
     */
    public Handler handler = new RouteActivityHandler(this);
    public final LocationListener locationListener = new RouteLocationListener(this);
    public Double senderLat;
    public Double senderLng;
    public float zoomLevel;
    public LatLng senderLatLng;
    /**
     * Set by initRoute; drawRoute uses it for the camera target and the red marker, so it must be
     * set before drawRoute runs.
     */
    public LatLng currentLatLng;
    public ChatGroupMessage chatMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.google_map_path);

        ((TextView)findViewById(R.id.common_title_tv)).setText(getString(R.string.chat_clip_location));
        initViews();

        // An extra of the wrong shape ends the screen before the map is requested, so onMapReady
        // never runs.
        if (!parseSenderPosition()) {
            Logger.log("GoogleMapV2RouteActivity", "args error senderPos = " + senderPosition);
            finish();
            return;
        }

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMapAsync(this);
    }

    public final void initViews() {
        findViewById(R.id.common_title_back_rl).setOnClickListener(this);
    }

    /**
     * Requires the "senderPosition" extra, since split on null throws. Only exactly three
     * comma-separated parts are accepted, longitude first: "118.5,32.0,13" gives latitude 32.0,
     * longitude 118.5 and zoom 13. The third part must be a whole number, so "13.5" makes parseInt
     * throw.
     */
    public final boolean parseSenderPosition() {
        senderPosition = getIntent().getExtras().getString("senderPosition");
        chatMessage = (ChatGroupMessage) getIntent().getSerializableExtra("cgm");
        String[] positionArray = senderPosition.split(",");
        if (positionArray == null || positionArray.length != 3) {
            return false;
        }
        senderLat = Double.parseDouble(positionArray[1]);
        senderLng = Double.parseDouble(positionArray[0]);
        zoomLevel = Integer.parseInt(positionArray[2]);
        senderLatLng = new LatLng(senderLat, senderLng);
        return true;
    }

    /**
     * showLoading calls requestLocation, which either sets locationProvider or finishes the
     * screen. Only with a provider does this go on to read the current position, which relies on
     * the locationManager set in that call.
     */
    public final void initRoute() {
        showLoading();
        if (locationProvider == null) {
            return;
        }
        currentLatLng = getCurrentLatLng();
    }

    public final void drawRoute() {
        focusOn(currentLatLng);
        addPositionMarker(currentLatLng, false);
        addPositionMarker(senderLatLng, true);
        final DirectionsFetcher directionsFetcher = new DirectionsFetcher();
        final Document document = directionsFetcher.fetchDirections(currentLatLng, senderLatLng, "driving");
        if (document == null) {
            return;
        }
        final ArrayList<LatLng> directionsPoints = directionsFetcher.parseDirectionPoints(document);
        final PolylineOptions polylineOptions = new PolylineOptions().width(5).color(Color.RED);
        for (int i = 0; i < directionsPoints.size(); i++) {
            final LatLng point = directionsPoints.get(i);
            polylineOptions.add(point);
        }
        googleMap.addPolyline(polylineOptions);

    }

    /**
     * Clearing here removes the markers and lines of any earlier drawRoute, so repeated calls
     * leave a single route.
     */
    public final void focusOn(LatLng pos) {
        googleMap.clear();
        cameraPosition = new CameraPosition.Builder().target(pos) // Sets the center of
                // the map to
                // location user
                .zoom(13) // Sets the zoom
                .bearing(0) // Sets the orientation of the camera to north
                .tilt(30) // Sets the tilt of the camera to 30 degrees
                .build(); // Creates a CameraPosition from the builder
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * true gives the green sender marker, false the red current-position marker.
     */
    public final void addPositionMarker(LatLng pos, boolean icon) {
        final MarkerOptions markerOptions  = new MarkerOptions();
        markerOptions.position(pos);
        if (icon) {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
        }
        googleMap.addMarker(markerOptions);
    }

    public final Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * The 5000 ms message is scheduled only when requestLocation found a provider; without one the
     * activity is already finishing.
     */
    public final void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        requestLocation();
        if (locationProvider == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Tries the stored location first, then the last known GPS fix, then the last known network
     * fix. If all are missing, it stores and returns a fixed default position, so the result is
     * never null.
     */
    public final LatLng getCurrentLatLng() {
        if (location == null) {
            fetchLastKnownLocation(this);
        }
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        } else {
            // no known location yet: fall back to a fixed default position
            location = new Location(LocationManager.NETWORK_PROVIDER);
            location.setLatitude(31.97811610);
            location.setLongitude(118.75677870);
            return new LatLng(31.97811610, 118.75677870);
        }

    }

    /**
     * Also clears loadingDialog after closing it; onPause calls this, so the timeout message
     * cannot fire while the screen is paused.
     */
    public final void dismissLoading() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Takes the provider that getBestProvider picks for createCriteria among the enabled ones and
     * requests updates with no minimum time or distance. If none fits, the activity finishes and
     * locationProvider stays null.
     */
    public final void requestLocation() {
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        final boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            Logger.log("LocationManager.GPS_PROVIDER",
                    "LocationManager.GPS_PROVIDER is not useful");
        }

        final boolean networkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (!networkEnabled) {
            Logger.log("LocationManager.NETWORK_PROVIDER",
                    "LocationManager.NETWORK_PROVIDER is not useful");

        }
        locationProvider = locationManager.getBestProvider(createCriteria(), true);
        Logger.log("requestLocationUpdates provider", "provider = " + locationProvider);
        if (locationProvider == null) {
            finish();
            return;
        }
        locationManager.requestLocationUpdates(locationProvider,
                0, 0, locationListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_back_rl:
                handleLockedMessage();
                finishedByUser = true;
                this.finish();
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (googleMap == null) {
            Logger.log("GoogleMapV2RouteActivity", "map null");
            finish();
            return;
        }
        // Turns on the device's own position layer and then starts the route set-up; a missing
        // provider ends the screen after initRoute has returned early.
        googleMap.setMyLocationEnabled(true);
        initRoute();
        if (locationProvider == null) {
            Logger.log("GoogleMapV2RouteActivity", "provider null");
            finish();
        }
    }

    public final void handleLockedMessage() {
        // Only a message from someone else with lockLevel 2 is processed; kexinId must parse as a
        // long, and result code 12 is set for the caller.
        if (chatMessage != null && chatMessage.isSelf == 0 && chatMessage.lockLevel == 2) {
            MessageSender.processViewedMessage(chatMessage.jucoreMsgId, chatMessage.kexinId,
                    chatMessage.isSelf, this, chatMessage);
            ChatMessageHelper.removeViewedMessage(Long.valueOf(Long.parseLong(chatMessage.kexinId)), chatMessage.jucoreMsgId);
            setResult(12);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates if requestLocation ran, then runs handleLockedMessage whether or not the
        // back button already did.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        handleLockedMessage();
    }

    /**
     * Stores and returns the given location, for code holding an activity reference.
     */
    public static Location assignLocation(GoogleMapV2RouteActivity activity, Location location) {
        activity.location = location;
        return location;
    }

    /**
     * Uses locationManager, so requestLocation must have run first. Prefers the GPS fix and falls
     * back to the network fix; the result is both stored in location and returned, and it can be
     * null.
     */
    public final Location fetchLastKnownLocation(final Context context) {
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(
                    LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Lets code holding the activity start drawRoute; googleMap and currentLatLng must be set by
     * then.
     */
    public static void startRouteDrawing(GoogleMapV2RouteActivity activity) {
        activity.drawRoute();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving without the back button, such as by Home, still marks a locked message viewed.
        if (!finishedByUser) {
            handleLockedMessage();
        }
    }
}
