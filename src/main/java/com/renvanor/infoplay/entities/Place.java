/*
 * Holds one place as Gson parses it from the back end's JSON; after parsing, name is the only
 * field that callers can change, through setName, and every other field can only be read.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a place (a room, field or locker) of an infrastructure, with the ids of the
 * reservation activities it allows.
 */
public class Place {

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
     * The JSON key isDressingRoom fills this field, and a missing key leaves it false.
     */
    @SerializedName("isDressingRoom")
    @Expose
    private boolean dressingRoom;

    @SerializedName("isSelected")
    @Expose
    private boolean selected;

    @SerializedName("allowedReservationActivityIds")
    @Expose
    private List<String> allowedReservationActivityIds;

    /**
     * Returns null when the JSON has no allowedReservationActivityIds key, because Gson then
     * leaves the field unset.
     */
    public List<String> getAllowedReservationActivityIds() {
        return allowedReservationActivityIds;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDressingRoom() {
        return dressingRoom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }
}
