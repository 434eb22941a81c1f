package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ZoneIncludes;

/**
 * Search criteria of the access zones. OccupancyFrom and OccupancyUntil, when set, bound the period
 * the zone occupancy counts.
 */
public class ZoneCriteria {

    @SerializedName("Includes")
    @Expose
    private ZoneIncludes includes;

    @SerializedName("OccupancyFrom")
    @Expose
    private String occupancyFrom;

    @SerializedName("OccupancyUntil")
    @Expose
    private String occupancyUntil;

    public void setIncludes(ZoneIncludes includes) {
        this.includes = includes;
    }

    public void setOccupancyFrom(String occupancyFrom) {
        this.occupancyFrom = occupancyFrom;
    }

    public void setOccupancyUntil(String occupancyUntil) {
        this.occupancyUntil = occupancyUntil;
    }
}
