/*
 * Gson model of the employee search, written under the JSON names Id, Includes and Paging and
 * filled by setters after default construction.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.FindEmployeeIncludes;
import com.renvanor.infoplay.entities.Paging;

/**
 * Search criteria of the employee list. A null Id lists every employee.
 */
public class EmployeeSearchCriteria {

    @SerializedName("Id")
    @Expose
    private String id;

    @SerializedName("Includes")
    @Expose
    private FindEmployeeIncludes includes;

    @SerializedName("Paging")
    @Expose
    private Paging paging;

    /**
     * Passing null clears an earlier id, so the criteria cover every employee again.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIncludes(FindEmployeeIncludes includes) {
        this.includes = includes;
    }

    /**
     * Paging selects which page of the matching employees comes back.
     */
    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
