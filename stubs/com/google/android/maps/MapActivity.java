package com.google.android.maps;

import android.app.Activity;

/**
 * Stand-in for the device's Google maps library (a system library that no registry serves): its
 * presence is all the app checks (KexinApp.checkMapsAvailable), so the maps screens open as on a
 * device that has it.
 */
public abstract class MapActivity extends Activity {
}
