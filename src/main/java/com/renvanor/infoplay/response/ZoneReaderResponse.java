package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of General/FindAccessZones, also stored as the zone file with the zone selections.
 */
public class ZoneReaderResponse {

    @SerializedName("accessZones")
    @Expose
    private List<AccessZone> accessZones;

    public List<AccessZone> getAccessZones() {
        return accessZones;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setAccessZones(List<AccessZone> accessZones) {
        this.accessZones = accessZones;
    }
}
