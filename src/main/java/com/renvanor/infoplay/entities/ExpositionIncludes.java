/*
 * Gson request flags telling the back end which parts of each exposition to add to the list. All
 * eleven are set once in the constructor, and each is written under its capitalized JSON key.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which parts of each exposition the back end adds to the list.
 */
public class ExpositionIncludes {

    @SerializedName("Audiences")
    @Expose
    private boolean audiences;

    @SerializedName("ExpositionType")
    @Expose
    private boolean expositionType;

    @SerializedName("Periods")
    @Expose
    private boolean periods;

    @SerializedName("Prices")
    @Expose
    private boolean prices;

    @SerializedName("Images")
    @Expose
    private boolean images;

    @SerializedName("Descriptions")
    @Expose
    private boolean descriptions;

    @SerializedName("Occupancy")
    @Expose
    private boolean occupancy;

    @SerializedName("Location")
    @Expose
    private boolean location;

    @SerializedName("Subscriptions")
    @Expose
    private boolean subscriptions;

    @SerializedName("CustomFields")
    @Expose
    private boolean customFields;

    @SerializedName("Translations")
    @Expose
    private boolean translations;

    /**
     * The arguments are positional and all boolean, in the same order as the fields. Swapping two
     * of them still compiles but asks for the wrong parts, so callers must keep this order:
     * audiences, type, periods, prices, images, descriptions, occupancy, location, subscriptions,
     * custom fields, translations.
     */
    public ExpositionIncludes(boolean audiences, boolean expositionType, boolean periods,
                              boolean prices, boolean images, boolean descriptions,
                              boolean occupancy, boolean location, boolean subscriptions,
                              boolean customFields, boolean translations) {
        this.audiences = audiences;
        this.expositionType = expositionType;
        this.periods = periods;
        this.prices = prices;
        this.images = images;
        this.descriptions = descriptions;
        this.occupancy = occupancy;
        this.location = location;
        this.subscriptions = subscriptions;
        this.customFields = customFields;
        this.translations = translations;
    }
}
