package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.database.PlaceData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The places of every infrastructure by place id, built on the device from the infrastructure list
 * and stored as the places file.
 */
public class ListPlacesResponse {

    @SerializedName("placeMap")
    @Expose
    private HashMap<String, PlaceData> placeMap;

    public HashMap<String, PlaceData> getPlaceMap() {
        return placeMap;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setPlaceMap(HashMap<String, PlaceData> placeMap) {
        this.placeMap = placeMap;
    }
}
