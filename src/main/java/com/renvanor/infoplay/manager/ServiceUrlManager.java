package com.renvanor.infoplay.manager;

/**
 * Holds the back end's service URL, the configured URL plus "/json", under which all API calls
 * stand. Splash and Configuration set it.
 */
public class ServiceUrlManager {

    private static final ServiceUrlManager instance = new ServiceUrlManager();

    private String serviceUrl = "";

    public static ServiceUrlManager getInstance() {
        return instance;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl == null ? "" : serviceUrl;
    }
}
