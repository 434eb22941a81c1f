package com.renvanor.infoplay.activity;

/**
 * Screen contract driven by ConfigurationPresenter. The getters read form fields and each show
 * method presents one outcome.
 */
public interface ConfigurationView {
    String getBaseUrl(); // fetch url

    String getServiceName(); // fetch service name

    String getPrimaryCode(); // fetch primary code

    String getDeviceIdText(); // fetch device ID (getDeviceId is taken by Context)

    boolean isAccessCodeBlocked(); // check whether the access code is rejected

    String getAccessCode(); // fetch access code

    boolean isPrimaryCodeValid(); // check whether the primary code is valid

    boolean isOnline(); // check network

    void showServiceError();

    void showPrimaryCodeError();

    void showAccessCodeError();

    void showAccessCodeRequired();

    void showPrimaryCodeRequired();

    /**
     * ConfigurationPresenter calls this only after every form check, the network check and the
     * permission check pass.
     */
    void submitConfiguration(String baseUrl, String serviceName, String deviceId);

    void showExistingConfiguration(); // In case configuration already exists

    void showProgress(); // show progress

    void hideProgress();

    void showInfoTypeError(); // in case InfoType loading reports an error

    /**
     * Called from onStorageReady, not when InfoType data finishes loading.
     */
    void onInfoTypesLoaded();

    void showServerError(String message);

    void showServiceVersion(String serviceVersion);

    void showUrlError();

    void showUrlRequired();

    void showNoConnection();

    void showOfflineError();

    void onConfigurationSaved(); // after the configuration is saved
}
