/*
 * Gson model of the reservation search. It holds a From and To window, the Includes object that
 * picks the returned parts and the Paging object that picks the page, all set through setters.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ReservIncludes;
import com.renvanor.infoplay.entities.Paging;

/**
 * Search criteria of the reservations: those between From and To, as "yyyy-MM-dd'T'HH:mm:ss".
 */
public class ReservSearchCriteria {

    @SerializedName("From")
    @Expose
    private String from;

    @SerializedName("To")
    @Expose
    private String to;

    @SerializedName("Includes")
    @Expose
    private ReservIncludes includes;

    @SerializedName("Paging")
    @Expose
    private Paging paging;

    /**
     * The string is stored as given, with no check here that it follows the stated format or that
     * From comes before To.
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Works like setFrom and sets the other end of the window.
     */
    public void setTo(String to) {
        this.to = to;
    }

    public void setIncludes(ReservIncludes includes) {
        this.includes = includes;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
