package com.renvanor.infoplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvanor.infoplay.entities.configuration.Configurations;
import com.renvanor.infoplay.manager.ConfigurationFileManager;
import com.renvanor.infoplay.manager.Prefs;

/**
 * The Application: the app-wide context, the string resources by id, the settings model
 * (Configurations, built from Prefs) and the runtime permissions the app needs.
 */
public class AppController extends Application {

    /**
     * Request code of requestPermissions; LoginActivity handles its result.
     */
    public static final int PERMISSION_REQUEST_CODE = 100;

    /**
     * Storage for the settings file, logs and images, the camera for the QR code, and Wi-Fi
     * state for the device info.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_WIFI_STATE};

    private static AppController instance;
    private static FirebaseAnalytics analytics;

    private Configurations configurations;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        analytics = FirebaseAnalytics.getInstance(this);
        // Opens the encrypted preferences, which their Editor and cipher need before any use.
        Prefs.getPreferences(this);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    /**
     * The string resource in the current locale.
     */
    public static String getResourceString(int resId) {
        return getContext().getResources().getString(resId);
    }

    /**
     * Built from the stored preferences on first use, and again after setConfigurations(null).
     */
    public Configurations getConfigurations() {
        if (configurations == null) {
            ConfigurationFileManager.getInstance().resetConfigurations(false);
        }
        return configurations;
    }

    public void setConfigurations(Configurations configurations) {
        this.configurations = configurations;
    }

    public boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    public boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
