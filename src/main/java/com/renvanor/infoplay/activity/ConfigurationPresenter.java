/*
 * Drives the configuration screen through the ConfigurationView interface. On construction it
 * checks whether preferences hold no base URL while a configuration file exists whose base URL
 * entry is non-empty, and if so asks the view to show that existing configuration. validateForm
 * reads the form from the view, stops at the first failed check with a matching error call, and
 * submits only when every check passes and the device is online with permissions. The presenter
 * also listens to InfoTypeDataManager and ConfigurationFileManager and passes their callbacks on
 * to the view, while saveConfiguration hands the file's configuration to AppController and applies
 * its preferences.
 */
package com.renvanor.infoplay.activity;

import android.content.Context;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.configuration.Configurations;
import com.renvanor.infoplay.manager.ConfigurationFileManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.response.ConfigurationResponse;

public class ConfigurationPresenter implements InfoTypeDataManager.InfoTypeDataProcessInterface, ConfigurationFileManager.ConfigurationFileOperationListener {
    /**
     * Only saveConfiguration sets this to true; every constructor branch leaves it false.
     */
    public boolean isConfigured = false;

    private ConfigurationView view;

    public ConfigurationPresenter(ConfigurationView view) {
        this.view = view;

        // The file is consulted only when the stored base URL is empty, so a stored URL skips the
        // file even if one exists.
        if (Prefs.getString(AppController.getResourceString(R.string.baseUrl)).length() == 0 && ConfigurationFileManager.getInstance().configFileExists()) {
            Configurations configurations = ConfigurationFileManager.getInstance().loadConfigurations();
            // String.valueOf turns whatever object is stored under the base URL key into text, so
            // a non-string value can still pass the emptiness check.
            if (configurations != null && configurations.getConfigurationPreference().get(AppController.getResourceString(R.string.baseUrl)) != null && !String.valueOf(configurations.getConfigurationPreference().get(AppController.getResourceString(R.string.baseUrl))).isEmpty()) {
                view.showExistingConfiguration();
            } else {
                isConfigured = false;
            }
        } else {
            isConfigured = false;
        }

    }

    public void loadInfoTypeData(Context context, ApiInterface apiInterface) {
        view.showProgress();
        // Each call builds a new manager with this presenter as its callback; the progress shown
        // above is hidden again in onLoadComplete.
        InfoTypeDataManager manager = new InfoTypeDataManager(context, apiInterface, this);
        manager.init();
    }

    public void handleConfigurationResponse(ConfigurationResponse response) {
        if (response != null) {
            if (response.getData() != null) {
                String serviceVersion = response.getData().getServiceVersion();
                view.showServiceVersion(serviceVersion);
            } else {
                String message = response.getMessage();
                // An error body and a null response both set the service URL to the stored base
                // URL, or to the empty string when none is stored.
                ServiceUrlManager.getInstance().setServiceUrl(Prefs.getStringOrDefault(AppController.getInstance().getString(R.string.baseUrl), ""));
                view.showServerError(message);
            }
        } else {
            ServiceUrlManager.getInstance().setServiceUrl(Prefs.getStringOrDefault(AppController.getInstance().getString(R.string.baseUrl), ""));
            view.showServiceError();
        }
    }

    public void saveConfiguration() {
        isConfigured = true;
        Configurations configurations = ConfigurationFileManager.getInstance().loadConfigurations();
        AppController.getInstance().setConfigurations(configurations);
        // The configuration is placed in AppController before its preferences are applied; the
        // file is read again here rather than reused from the constructor.
        ConfigurationFileManager.getInstance().loadAndApplyPreferences();
        view.onConfigurationSaved();
    }

    public void registerFileListener() {
        // Once storage is ready, onStorageReady reports the info types as loaded to the view.
        ConfigurationFileManager.getInstance().prepareStorage(this);
    }

    @Override
    public void onError(String message) {
        view.showInfoTypeError();
    }

    @Override
    public void onStorageReady() {
        view.onInfoTypesLoaded();
    }

    @Override
    public void onLoadComplete() {
        view.hideProgress();
    }

    public void validateForm() {
        String baseUrl = view.getBaseUrl();
        if (baseUrl.isEmpty()) {
            view.showUrlError();
            return;
        }
        if (!baseUrl.startsWith("http")) {
            view.showUrlError();
            return;
        }

        String serviceName = view.getServiceName();
        if (serviceName.isEmpty()) {
            view.showUrlRequired();
            return;
        }

        String primaryOrSlug = view.getPrimaryCode();
        String userCode = view.getAccessCode();

        // If neither code is given, the whole block is skipped. The blocked and validity checks
        // run for whichever code is present, and then the missing partner is reported; for example
        // primary "A1" that is valid with an empty access code ends in showAccessCodeRequired.
        if (!primaryOrSlug.isEmpty() || !userCode.isEmpty()) {
            if (!userCode.isEmpty() && view.isAccessCodeBlocked()) {
                view.showAccessCodeError();
                return;
            }

            if (!primaryOrSlug.isEmpty() && !view.isPrimaryCodeValid()) {
                view.showPrimaryCodeError();
                return;
            }

            if (!primaryOrSlug.isEmpty() && userCode.isEmpty()) {
                view.showAccessCodeRequired();
                return;
            }

            if (!userCode.isEmpty() && primaryOrSlug.isEmpty()) {
                view.showPrimaryCodeRequired();
                return;
            }
        }

        String deviceId = view.getDeviceIdText();

        // Offline leads to showNoConnection, while online without permissions leads to
        // showOfflineError.
        if (view.isOnline()) {
            if (AppController.getInstance().hasPermissions()) {
                view.submitConfiguration(baseUrl, serviceName, deviceId);
            } else {
                view.showOfflineError();
            }
        } else {
            view.showNoConnection();
        }
    }
}
