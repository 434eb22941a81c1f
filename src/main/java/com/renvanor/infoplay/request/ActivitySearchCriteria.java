/*
 * Gson model of the activity search, written as Includes, which chooses the returned parts, and
 * Paging, which chooses the page; both are filled by setters after default construction.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ActivityIncludes;
import com.renvanor.infoplay.entities.Paging;

/**
 * Search criteria of the reservation activity list.
 */
public class ActivitySearchCriteria {

    @SerializedName("Includes")
    @Expose
    private ActivityIncludes includes;

    @SerializedName("Paging")
    @Expose
    private Paging paging;

    public void setIncludes(ActivityIncludes includes) {
        this.includes = includes;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
