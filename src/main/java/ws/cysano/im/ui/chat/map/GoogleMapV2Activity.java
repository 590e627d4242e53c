/*
 * Lets the user either pick their own position to send in a chat or view a position received in
 * one. The "from" extra chooses the mode: null means picking, otherwise it holds
 * "longitude,latitude". onCreate reads the extras, starts network location updates when picking,
 * and asks for the map; onMapReady then calls showFromLocation, which either draws the given
 * position or opens a loading dialog whose timeout message reaches handler2 five seconds later.
 * The send button passes the map to MapSnapshotCallback, and returnLocationResult hands "mapPath"
 * and a "longitude,latitude,zoom" position back to the caller. Static accessors expose fields to
 * code holding an activity reference, and locked incoming messages are marked viewed when the
 * screen is left.
 */
package ws.cysano.im.ui.chat.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.im.core.util.LoadingDialog;
import app.util.Logger;
import app.telvivex.db.MessageSender;
import app.model.AppSession;
import core.app.lib.model.account.MessageManager;
import app.model.cloud.StorageConfig;
import core.base.app.ui.chat.map.MapActivityHandler;
import core.base.app.ui.chat.map.MapLocationListener;
import core.base.app.ui.chat.map.MapSnapshotCallback;
import core.base.app.ui.chat.message.ChatMessageHelper;

import ws.cysano.cmn.R;
import ws.cysano.im.model.messages.ChatGroupMessage;
import ws.cysano.im.ui.chat.broadcast.MsgDeleteBroadcastReceiver;
import ws.cysano.im.ui.chat.nativechat.ChatListViewActivity;
import ws.cysano.im.ui.view.BaseGoogleMapActivity;

public class GoogleMapV2Activity extends BaseGoogleMapActivity implements View.OnClickListener,
        OnMapReadyCallback {
    public RelativeLayout topMenu;
    public View mapView;
    public ImageView relocationImage;
    public Intent intent;
    /**
     * Created anew by each showLoading call and closed by dismissLoading, which also runs from
     * onPause.
     */
    public LoadingDialog loadingDialog = null;
    /**
     * Receives message 1 five seconds after showLoading; dismissLoading removes that message if it
     * is still pending.
     */
    public Handler handler2 = new MapActivityHandler(this);
    /**
     * Null when picking the own position; otherwise the shown position as "longitude,latitude",
     * longitude first.
     */
    public String from;
    /**
     * Set by showLocationOnMap; returnLocationResult reads its zoom and falls back to 13 while it
     * is still null.
     */
    public CameraPosition cameraPosition;
    public GoogleMap googleMap = null;
    public MessageManager messageManager;
    public MarkerOptions markerOptions;
    public String mapPath;
    public String fromActivityName;
    public LocationManager locationManager;
    public Location location;
    public MsgDeleteBroadcastReceiver deleteReceiver;
    /**
     * Defaults to -1 when the intent has no "msgId"; it is handed to the delete receiver
     * registered in onCreate.
     */
    public long msgId;
    public ChatGroupMessage chatMessage;
    /**
     * Set only by the back button, so the onStop that follows does not run handleLockedMessage a
     * second time after the back handler already did.
     */
    public boolean finishedByUser = false;
    public final LocationListener locationListener = new MapLocationListener(this);
    public boolean isLocationReady = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.google_map);

        ((TextView) findViewById(R.id.common_title_tv)).setText(R.string.login_location_title);
        findViewById(R.id.common_title_right_rl).setVisibility(View.VISIBLE);

        messageManager = AppSession.getInstance().getMessageManager();
        intent = getIntent();
        from = intent.getStringExtra("from");
        fromActivityName = intent.getStringExtra("fromActivity");
        msgId = intent.getLongExtra("msgId", -1);
        chatMessage = (ChatGroupMessage)intent.getSerializableExtra("cgm");

        initViews();
        // Only picking mode needs live updates; a given position is parsed later in
        // showFromLocation.
        if (from == null) {
            requestLocation();
        }
        ((SupportMapFragment) (getSupportFragmentManager().findFragmentById(R.id.mapView))).getMapAsync(this);

        // The receiver gets this activity and msgId; onDestroy unregisters it.
        deleteReceiver = new MsgDeleteBroadcastReceiver(this, msgId);
        deleteReceiver.register();
    }

    public final void initViews() {
        topMenu = (RelativeLayout)findViewById(R.id.top_menu);
        mapView = findViewById(R.id.mapview_relativelayout);
        relocationImage = (ImageView)findViewById(R.id.relocation_imageview);
        relocationImage.setOnClickListener(this);
        findViewById(R.id.common_title_right_rl).setOnClickListener(this);
        findViewById(R.id.common_title_back_rl).setOnClickListener(this);
        // When viewing a given position the send button is hidden, so takeSnapshot cannot be
        // started in that mode.
        if (from != null) {
            findViewById(R.id.common_title_right_rl).setVisibility(View.GONE);
        }
        updateTitle();
    }

    /**
     * Needs a stored location; without one it shows an error toast and finishes with no result
     * set. The position extra puts longitude first and cuts the zoom to an int: longitude 118.5,
     * latitude 32.0 and camera zoom 13.7 give "118.5,32.0,13". With no camera position yet, the
     * zoom is 13.
     */
    public final void returnLocationResult() {

        if (location != null && isLocationReady) {
            intent = new Intent(this, ChatListViewActivity.class);
            intent.putExtra("mapPath", mapPath);
            intent.putExtra("position", (location.getLongitude() + "," + location.getLatitude())
                    + "," + (cameraPosition != null ? (int) cameraPosition.zoom : 13));
            Logger.log("GoogleMapV2",
                    location.getLongitude() + "," + location.getLatitude() + ","
                            + (cameraPosition != null ? (int) cameraPosition.zoom : 13));
            setResult(RESULT_OK, intent);
        } else {
            Toast.makeText(this.getApplicationContext(),
                    getResources().getString(R.string.chat_map_invalidate), Toast.LENGTH_LONG)
                    .show();
        }
        finish();
    }

    /**
     * Builds the file name from a 14-digit "yyyyMMddHHmmss" timestamp plus ".dat", stores the path
     * in mapPath and returns it. The directory string is joined to the file name with no separator
     * added, so mapFileDir must already end with one. Two calls within the same second give the
     * same path.
     */
    public String createMapFilePath() {
        String dirName = StorageConfig.mapFileDir;
        String currentTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
                .format(new Date());
        String fileName = currentTime + "." + "dat";
        File dir = new File(dirName);
        // Creates missing parent directories before the path is used.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        new File(dirName, fileName);
        mapPath = dirName + fileName;
        return mapPath;
    }

    /**
     * Asks for low accuracy and low power, with no altitude, bearing or cost; here the chosen
     * provider name is only logged.
     */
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
     * Shows a cancelable dialog and schedules message 1 on handler2 for 5000 ms later;
     * dismissLoading cancels it if it has not fired yet.
     */
    public final void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        handler2.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Works when nothing is showing, because both checks then skip, so onPause can call it at any
     * time.
     */
    public final void dismissLoading() {
        if (handler2.hasMessages(1)) {
            handler2.removeMessages(1);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Logs which of the GPS and network providers are off, then registers the listener with the
     * network provider every 500 ms with no minimum distance, whatever getBestProvider returned.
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
        String provider = locationManager.getBestProvider(createCriteria(), true);
        Logger.log("requestLocationUpdates provider", "provider = " + provider);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                500, 0, locationListener);
    }

    /**
     * In picking mode it registers for updates again and opens the loading dialog; in view mode it
     * re-centres on the given position.
     */
    public final void relocate() {
        if (from == null) {
            requestLocation();
        }
        showFromLocation();
    }

    /**
     * Parses "from" as longitude then latitude: "118.5,32.0" gives latitude 32.0 and longitude
     * 118.5. Fewer than two parts, or parts that are not numbers, throw. In picking mode nothing
     * is drawn here; only the loading dialog opens.
     */
    public final void showFromLocation() {
        if (from != null) {
            String[] positionArray = from.split(",");
            location = new Location("gps");
            location.setLatitude(Double.parseDouble(positionArray[1]));
            location.setLongitude(Double.parseDouble(positionArray[0]));
            showLocationOnMap(location);
        } else {
            showLoading();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right_rl:
                takeSnapshot();
                break;
            case R.id.common_title_back_rl:
                handleLockedMessage();
                finishedByUser = true;
                this.finish();
                break;
            case R.id.relocation_imageview:
                relocate();
                break;
        }
    }

    /**
     * Runs after onCreate has set the title text, so it either replaces that text with the
     * clip-location string or hides the title when "fromActivity" is missing or empty.
     */
    public final void updateTitle() {
        if (fromActivityName != null && !"".equals(fromActivityName)) {
            findViewById(R.id.common_title_tv).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.common_title_tv)).setText(R.string.chat_clip_location);
        } else {
            findViewById(R.id.common_title_tv).setVisibility(View.GONE);
        }

    }

    /**
     * Needs googleMap from onMapReady, or clear throws. Clearing leaves a single pushpin, anchored
     * at its centre, on the location. The camera then animates there at zoom 13, facing north and
     * tilted 30 degrees, and that position is kept in cameraPosition for returnLocationResult.
     */
    public final void showLocationOnMap(Location location) {
        if (location == null) {
            Toast.makeText(this, "Location Failed", Toast.LENGTH_SHORT).show();
        } else {
            googleMap.clear();

            markerOptions = new MarkerOptions();
            double lng = 0;
            double lat = 0;
            if (location != null) {
                lng = location.getLongitude();
                lat = location.getLatitude();
            }
            markerOptions.position(new LatLng(lat, lng));
            markerOptions.draggable(false);
            markerOptions.visible(true);
            markerOptions.anchor(.5f, .5f);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pushpin));
            googleMap.addMarker(markerOptions);

            cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(lat, lng)) // Sets the center of the map
                    // to location user
                    .zoom(13).bearing(0) // Sets the orientation of the camera
                    // to north
                    .tilt(30) // Sets the tilt of the camera to 30 degrees
                    .build(); // Creates a CameraPosition from the builder

            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Does nothing before onMapReady has stored the map; the callback object receives this
     * activity together with the image.
     */
    public void takeSnapshot() {
        if (googleMap == null) {
            return;
        }

        GoogleMap.SnapshotReadyCallback snapCallback = new MapSnapshotCallback(this);

        googleMap.snapshot(snapCallback);
    }

    /**
     * Cuts a 200 by 200 square around the centre: a 1080 by 1920 bitmap gives the square starting
     * at x 440, y 860. A bitmap smaller than 200 in either direction makes createBitmap throw.
     */
    public static Bitmap cropCenter(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        return Bitmap.createBitmap(bmp, w / 2 - 100, h / 2 - 100, 200, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog here also removes the pending timeout message, so it cannot fire
        // while the screen is paused.
        dismissLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // locationManager stays null in view mode, because requestLocation never ran there.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (deleteReceiver != null) {
            unregisterReceiver(deleteReceiver);
        }
    }

    @Override
    public void onStop() {
        // Leaving by any route other than the back button, such as Home or another app, still
        // marks a locked message viewed.
        if (!finishedByUser) {
            handleLockedMessage();
        }
        super.onStop();
    }

    public final void handleLockedMessage() {
        // Applies only in view mode, to a message from someone else with lockLevel 2. kexinId must
        // be a numeric string or parseLong throws. Result code 12 is then reported to the caller.
        if (from != null && chatMessage != null && chatMessage.isSelf == 0 && chatMessage.lockLevel == 2) {
            MessageSender.processViewedMessage(chatMessage.jucoreMsgId, chatMessage.kexinId,
                    chatMessage.isSelf, this, chatMessage);
            ChatMessageHelper.removeViewedMessage(Long.valueOf(Long.parseLong(chatMessage.kexinId)), chatMessage.jucoreMsgId);
            setResult(12);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Without a map nothing else here can work, so the activity ends.
        if (googleMap == null) {
            Logger.log("GoogleMapV2Activity", "map null");
            finish();
            return;
        }
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        showFromLocation();
    }

    /**
     * These static accessors let code holding an activity reference read and set its fields and
     * run its steps.
     */
    public static Location getLocation(GoogleMapV2Activity activity) {
        return activity.location;
    }

    public static void showLocation(GoogleMapV2Activity activity, Location location) {
        activity.showLocationOnMap(location);
    }

    public static LocationManager getLocationManager(GoogleMapV2Activity activity) {
        return activity.locationManager;
    }

    public static LocationListener getLocationListener(GoogleMapV2Activity activity) {
        return activity.locationListener;
    }

    public static MessageManager getMessageManager(GoogleMapV2Activity activity) {
        return activity.messageManager;
    }

    /**
     * Returns the location it stored, so a caller can assign it and use it in one expression.
     */
    public static Location setLocation(GoogleMapV2Activity activity, Location location) {
        activity.location = location;
        return location;
    }

    public static void finishWithLocation(GoogleMapV2Activity activity) {
        activity.returnLocationResult();
    }
}
