/*
 * Gson model for a QR payload that carries an app name and web shop id, password and URL under
 * snake_case JSON keys. Each accessor reads or writes one field with no checks.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The class and all its methods are final, so the Gson mapping below cannot be changed in a
 * subclass.
 */
public final class QrData {
    @SerializedName("app_name")
    @Expose
    private String appName;
    @SerializedName("web_shop_id")
    @Expose
    private String webShopId;
    @SerializedName("web_shop_password")
    @Expose
    private String webShopPassword;
    @SerializedName("web_shop_url")
    @Expose
    private String webShopUrl;

    public final String getAppName() {
        return this.appName;
    }

    public final String getWebShopId() {
        return this.webShopId;
    }

    public final String getWebShopPassword() {
        return this.webShopPassword;
    }

    public final String getWebShopUrl() {
        return this.webShopUrl;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setWebShopId(String webShopId) {
        this.webShopId = webShopId;
    }

    public final void setWebShopPassword(String webShopPassword) {
        this.webShopPassword = webShopPassword;
    }

    public final void setWebShopUrl(String webShopUrl) {
        this.webShopUrl = webShopUrl;
    }
}
