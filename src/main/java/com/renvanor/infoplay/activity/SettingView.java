/*
 * Lists what SettingPresenter needs from the Settings screen. Some members are queries it uses to
 * decide: context, an API client, the rotation sensor and registration. The others are UI actions
 * it calls in reply to row clicks, sync results and orientation changes.
 */
package com.renvanor.infoplay.activity;

import android.content.Context;

import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.network.ApiInterface;

import java.util.ArrayList;

/**
 * The Settings page as its presenter (SettingPresenter) drives it.
 */
public interface SettingView {

    Context getContext();

    /**
     * A new client is asked for on each sync and handed to InfoTypeDataManager.
     */
    ApiInterface createApiInterface();

    /**
     * Decides whether a changed orientation relaunches from splash (true) or opens the display
     * settings (false).
     */
    boolean hasRotationSensor();

    /**
     * When false, a sync request opens the configuration instead.
     */
    boolean isDeviceRegistered();

    void syncSwitchStates();

    void onLanguageChanged2();

    void setReloadPending(boolean reloadPending);

    void setOrientation(int orientation);

    /**
     * Receives the non-blocked employees, sorted by their trimmed full name.
     */
    void navigateToLogin(ArrayList<TitleData> employees);

    void openDisplaySettings();

    void relaunchFromSplash();

    void openConfiguration();

    void showProgressDialog();

    void showSyncingState();

    void onSyncComplete();

    /**
     * Receives either the network error string or the text that InfoTypeDataManager passes to
     * onError.
     */
    void onSyncError(String error);

    void showUploadSuccess();

    void showUploadFailure();

    void toggleInteractiveDisplay();

    void toggleLoginAuth();

    void toggleAutoLaunch();

    void toggleEventLogTrace();

    void showChangePinDialog();

    void showThemeDialog();

    void showLanguageDialog();

    void showOrientationDialog();

    void showHomeScreenDialog();

    void showRemoteConfig();

    void showSwitchScreenConfig();

    void showAdvertisementConfig();

    void showVisitorInfoConfig();

    void showZoneSummaryConfig();

    void showOccupancyConfig();

    void showExhibitionConfig();
}
