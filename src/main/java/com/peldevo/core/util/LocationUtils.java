/*
 * Reads the GPS provider switch and opens the location settings screen, both through the
 * application context from utilcode's Utils.getApp, so no Activity is needed.
 */
package com.peldevo.core.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

/**
 * GPS state of the device and a shortcut to the system's location settings.
 */
public class LocationUtils {

    /**
     * True when the GPS location provider is switched on.
     */
    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS being off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the system's location source settings in a new task.
     */
    public static void openGpsSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Starting an Activity from an application context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
    }
}
