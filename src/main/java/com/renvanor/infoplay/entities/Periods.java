package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one time slot of an exposition, "yyyy-MM-dd'T'HH:mm:ss" from and until, with its
 * occupancy. currentStatus is not part of the JSON; the overview adapter sets it to pick a colour.
 */
public class Periods {

    @SerializedName("from")
    @Expose
    private String from;

    @SerializedName("until")
    @Expose
    private String until;

    @SerializedName("occupancy")
    @Expose
    private Occupancy occupancy;

    private transient int currentStatus;

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getFrom() {
        return from;
    }

    public Occupancy getOccupancy() {
        return occupancy;
    }

    public String getUntil() {
        return until;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Places in the slot: the maximum, how many are taken and how many remain.
     */
    public static class Occupancy {

        @SerializedName("maximum")
        @Expose
        private int maximum;

        @SerializedName("current")
        @Expose
        private int current;

        @SerializedName("remaining")
        @Expose
        private int remaining;

        public int getCurrent() {
            return current;
        }

        public int getMaximum() {
            return maximum;
        }

        public int getRemaining() {
            return remaining;
        }
    }
}
