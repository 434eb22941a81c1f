/*
 * Gson model of the infrastructure search, written as Includes, which picks the returned parts,
 * and Paging, which picks the page; both are set by setters after default construction.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.InfraIncludes;
import com.renvanor.infoplay.entities.Paging;

/**
 * Search criteria of the infrastructure list.
 */
public class InfraSearchCriteria {

    @SerializedName("Includes")
    @Expose
    private InfraIncludes includes;

    @SerializedName("Paging")
    @Expose
    private Paging paging;

    public void setIncludes(InfraIncludes includes) {
        this.includes = includes;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
