/*
 * Gson request flags telling the back end which parts of each reservation activity to add. Each
 * flag is written under its capitalized JSON key.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which parts of each reservation activity the back end adds to the list.
 */
public class ActivityIncludes {

    @SerializedName("Description")
    @Expose
    private boolean description;

    @SerializedName("Places")
    @Expose
    private boolean places;

    @SerializedName("Prices")
    @Expose
    private boolean prices;

    @SerializedName("Images")
    @Expose
    private boolean images;

    /**
     * There are no setters, so a different choice of parts needs a new instance.
     */
    public ActivityIncludes(boolean description, boolean places, boolean prices, boolean images) {
        this.description = description;
        this.places = places;
        this.prices = prices;
        this.images = images;
    }
}
