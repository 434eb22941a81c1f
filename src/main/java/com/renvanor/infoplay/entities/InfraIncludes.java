package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which parts of each infrastructure the back end adds: its places, and the activities each place
 * allows.
 */
public class InfraIncludes {

    @SerializedName("Places")
    @Expose
    private boolean places;

    @SerializedName("PlaceActivities")
    @Expose
    private boolean placeActivities;

    public InfraIncludes(boolean places, boolean placeActivities) {
        this.places = places;
        this.placeActivities = placeActivities;
    }
}
