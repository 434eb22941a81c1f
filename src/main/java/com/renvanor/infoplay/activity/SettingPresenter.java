package com.renvanor.infoplay.activity;

import android.content.res.Configuration;

import com.google.gson.Gson;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.response.FindEmployeeResponse;
import com.renvanor.infoplay.response.FindEmployeeResponseData;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Presenter of the Settings page: each row's action, the master-data sync and the layout
 * orientation.
 */
public class SettingPresenter implements InfoTypeDataManager.InfoTypeDataProcessInterface {

    private final SettingView view;

    public SettingPresenter(SettingView view) {
        this.view = view;
    }

    public void loadSettings() {
        view.syncSwitchStates();
    }

    /**
     * A language chosen in the dialog makes the dashboard reload when the user leaves the
     * settings.
     */
    public void onPause() {
        if (Global.languageChanged) {
            Global.languageChanged = false;
            view.setReloadPending(true);
        }
    }

    public void onInteractiveDisplayClicked() {
        view.toggleInteractiveDisplay();
    }

    public void onLoginAuthClicked() {
        view.toggleLoginAuth();
    }

    public void onAutoLaunchClicked() {
        view.toggleAutoLaunch();
    }

    public void onEventLogTraceClicked() {
        view.toggleEventLogTrace();
    }

    /**
     * The row's switch stores this setting itself.
     */
    public void onChangeScreenNameClicked() {
    }

    public void onChangePinClicked() {
        view.showChangePinDialog();
    }

    public void onChangeThemeClicked() {
        view.showThemeDialog();
    }

    public void onLanguageClicked() {
        view.showLanguageDialog();
    }

    public void onLayoutOrientationClicked() {
        view.showOrientationDialog();
    }

    public void onHomeScreenClicked() {
        view.showHomeScreenDialog();
    }

    public void onConfigurationClicked() {
        view.openConfiguration();
    }

    public void onRemoteConfigClicked() {
        view.showRemoteConfig();
    }

    public void onSwitchScreenClicked() {
        view.showSwitchScreenConfig();
    }

    public void onAdvertisementClicked() {
        view.showAdvertisementConfig();
    }

    public void onVisitorInfoClicked() {
        view.showVisitorInfoConfig();
    }

    public void onZoneSummaryClicked() {
        view.showZoneSummaryConfig();
    }

    public void onBookingInfoClicked() {
        view.showOccupancyConfig();
    }

    public void onExhibitionClicked() {
        view.showExhibitionConfig();
    }

    /**
     * Downloads the master data again (zones, readers, places, activities, expositions...). Not
     * set up yet: the configuration opens instead.
     */
    public void onSyncDataClicked() {
        if (!view.isDeviceRegistered()) {
            view.openConfiguration();
            return;
        }
        if (!Utility.getInstance().isNetworkConnected()) {
            view.onSyncError(AppController.getResourceString(R.string.error_network));
            return;
        }
        view.showSyncingState();
        view.showProgressDialog();
        EventLogManager.getInstance().logEvent(6, "Sync data");
        new InfoTypeDataManager(view.getContext(), view.createApiInterface(), this).init();
    }

    @Override
    public void onLoadComplete() {
        view.onSyncComplete();
    }

    @Override
    public void onError(String sender) {
        view.onSyncError(sender);
    }

    /**
     * Stores the chosen orientation (Orientation's value). When it differs from the current
     * one, the app restarts in it, or, on a device without a rotation sensor, the system's display
     * settings open first.
     */
    public void setOrientation(int orientation) {
        Prefs.putInt(AppController.getResourceString(R.string.pref_orientation), orientation);
        int wanted = orientation == Orientation.Portrait.getValue()
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        if (view.getContext().getResources().getConfiguration().orientation == wanted) {
            return;
        }
        if (view.hasRotationSensor()) {
            view.relaunchFromSplash();
        } else {
            view.openDisplaySettings();
        }
    }

    /**
     * Without login authentication the employee list, as Splash last stored it, goes back to the
     * login screen in the new orientation.
     */
    public void onOrientationChanged() {
        ArrayList<TitleData> titles = new ArrayList<>();
        FindEmployeeResponse response = null;
        try {
            response = new Gson().fromJson(Prefs.getString("employee_response"), FindEmployeeResponse.class);
        } catch (Exception e) {
            Utility.logException("employee_response", e);
        }
        if (response != null && response.getEmployees() != null) {
            for (FindEmployeeResponseData employee : response.getEmployees()) {
                if (employee.getIsBlocked() || employee.getName() == null) {
                    continue;
                }
                String first = employee.getName().getFirst(), last = employee.getName().getLast();
                String title = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
                titles.add(new TitleData(employee.getId(), title));
            }
        }
        Collections.sort(titles, (a, b) -> a.getTitle().compareTo(b.getTitle()));
        view.navigateToLogin(titles);
    }
}
