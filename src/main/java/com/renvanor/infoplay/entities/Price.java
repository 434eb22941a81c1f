package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one ticket price of an exposition. The price keeps the text of the JSON number, so
 * 12.50 shows as "12.50".
 */
public class Price {

    @SerializedName("priceGroupName")
    @Expose
    private String priceGroupName;

    @SerializedName("price")
    @Expose
    private String price;

    public String getPrice() {
        return price;
    }

    public String getPriceGroupName() {
        return priceGroupName;
    }
}
