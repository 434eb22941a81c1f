package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Activity;

import java.util.List;

/**
 * Reply of Reservations/ListReservationActivities, also stored as the activity file with the
 * selections.
 */
public class ListActivityResponse {

    @SerializedName("activities")
    @Expose
    private List<Activity> activities;

    public List<Activity> getActivityData() {
        return activities;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setActivities(List<Activity> activities) {
        this.activities = activities;
    }
}
