/*
 * Read-only Gson record of four values; each getter returns its field as parsed, and nothing here
 * writes them.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an access reader (a gate or scanner) of an access zone.
 */
public class Reader {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("shortName")
    @Expose
    private String shortName;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Read from the JSON key isSelected, although the field and getter drop the is prefix. It
     * stays false when the key is absent.
     */
    @SerializedName("isSelected")
    @Expose
    private boolean selected;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

    public boolean isSelected() {
        return selected;
    }
}
