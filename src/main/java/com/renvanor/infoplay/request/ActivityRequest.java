/*
 * Gson request body that pairs the service context with the activity search criteria, under the
 * JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Reservations/ListReservationActivities.
 */
public class ActivityRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private ActivitySearchCriteria searchCriteria;

    /**
     * Both parts are set only here, and the class has no setters or getters.
     */
    public ActivityRequest(ServiceContext context, ActivitySearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
