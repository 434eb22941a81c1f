/*
 * Gson model of the exposition search. It holds optional audience and type filters, the Includes
 * object that picks the returned parts and the Paging object that picks the page, all set through
 * setters.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ExpositionIncludes;
import com.renvanor.infoplay.entities.Paging;

import java.util.ArrayList;

/**
 * Search criteria of the exposition list. Audience and type ids stay null, and are left out, when
 * no filter is set.
 */
public class ExpositionSearchCriteria {

    @SerializedName("AudienceIds")
    @Expose
    private ArrayList<String> audienceIds;

    @SerializedName("ExpositionTypeIds")
    @Expose
    private ArrayList<String> expositionTypeIds;

    @SerializedName("Includes")
    @Expose
    private ExpositionIncludes includes;

    @SerializedName("Paging")
    @Expose
    private Paging paging;

    /**
     * The list is stored as passed, not copied, so later changes the caller makes to it show up
     * when the criteria are serialized.
     */
    public void setAudienceIds(ArrayList<String> audienceIds) {
        this.audienceIds = audienceIds;
    }

    /**
     * Works like the audience filter: passing null removes the type filter.
     */
    public void setExpositionTypeIds(ArrayList<String> expositionTypeIds) {
        this.expositionTypeIds = expositionTypeIds;
    }

    public void setIncludes(ExpositionIncludes includes) {
        this.includes = includes;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
