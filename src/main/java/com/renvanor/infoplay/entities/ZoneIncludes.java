/*
 * Sent with a zone-list request and written to JSON by Gson. Each flag asks the back end to add
 * that part to every zone, and only serialization reads the fields.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which parts of each access zone the back end adds to the list.
 */
public class ZoneIncludes {

    @SerializedName("Readers")
    @Expose
    private boolean readers;

    @SerializedName("SubZones")
    @Expose
    private boolean subZones;

    @SerializedName("Occupancy")
    @Expose
    private boolean occupancy;

    @SerializedName("ReaderDetails")
    @Expose
    private boolean readerDetails;

    /**
     * Arguments go in field order, and all are booleans, so the compiler cannot catch swapped
     * ones.
     */
    public ZoneIncludes(boolean readers, boolean subZones, boolean occupancy,
                        boolean readerDetails) {
        this.readers = readers;
        this.subZones = subZones;
        this.occupancy = occupancy;
        this.readerDetails = readerDetails;
    }
}
