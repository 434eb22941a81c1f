/*
 * Gson model of a reservation's customer, read through getters. Gson leaves the name or picture
 * URL null when the JSON omits it.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a reservation's customer.
 */
public class Customer {

    @SerializedName("name")
    @Expose
    private Name name;

    @SerializedName("pictureUrl")
    @Expose
    private String pictureUrl;

    public Name getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
