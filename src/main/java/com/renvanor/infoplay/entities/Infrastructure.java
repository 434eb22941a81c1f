/*
 * Gson model of an infrastructure and its places. Every field comes from the JSON except the
 * selection, the only value callers can change, which is stored with the list.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an infrastructure (a building or hall) and its places.
 */
public class Infrastructure {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    /**
     * Gson leaves this null when the response has no places key, so callers must check for null
     * before iterating.
     */
    @SerializedName("places")
    @Expose
    private List<Place> places;

    /**
     * Selection is kept under "isSelected" with the stored list, so it is read back along with the
     * downloaded fields.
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

    public String getName() {
        return name;
    }

    public List<Place> getPlaces() {
        return places;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
