package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Search criteria of the day overview of one exposition: its time slots between StartTime and
 * EndTime, as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class ExpositionOverviewSearchCriteria {

    @SerializedName("ExpositionId")
    @Expose
    private String expositionId;

    @SerializedName("StartTime")
    @Expose
    private String startTime;

    @SerializedName("EndTime")
    @Expose
    private String endTime;

    @SerializedName("Includes")
    @Expose
    private Includes includes;

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setExpositionId(String expositionId) {
        this.expositionId = expositionId;
    }

    public void setIncludes(Includes includes) {
        this.includes = includes;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Whether the overview carries the exposition's prices.
     */
    public static class Includes {

        @SerializedName("Pricing")
        @Expose
        private boolean pricing;

        public void setPricing(boolean pricing) {
            this.pricing = pricing;
        }
    }
}
