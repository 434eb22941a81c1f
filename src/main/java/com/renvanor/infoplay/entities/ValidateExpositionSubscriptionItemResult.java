package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one exposition in the day overview: its name, its time slots and its prices.
 */
public class ValidateExpositionSubscriptionItemResult {

    @SerializedName("expositionName")
    @Expose
    private String expositionName;

    @SerializedName("periods")
    @Expose
    private List<Periods> periods;

    @SerializedName("prices")
    @Expose
    private ArrayList<Price> prices;

    public String getExpositionName() {
        return expositionName;
    }

    public List<Periods> getPeriods() {
        return periods;
    }

    public ArrayList<Price> getPrices() {
        return prices;
    }
}
