package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "Context" block that every back-end request carries: which application and web shop is
 * asking, from where, and with which password.
 */
public class ServiceContext {

    @SerializedName("Application")
    @Expose
    private String application;

    @SerializedName("ShopId")
    @Expose
    public String ShopId;

    @SerializedName("Origin")
    @Expose
    public String origin;

    @SerializedName("Password")
    @Expose
    private String password;

    public ServiceContext(String application, String shopId, String origin, String password) {
        this.application = application;
        this.ShopId = shopId;
        this.origin = origin;
        this.password = password;
    }
}
