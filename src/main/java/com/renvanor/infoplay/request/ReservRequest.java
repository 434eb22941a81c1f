/*
 * Gson request body that pairs the service context with the reservation search criteria, under the
 * JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Reservations/FindReservations.
 */
public class ReservRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private ReservSearchCriteria searchCriteria;

    /**
     * Both parts are fixed at construction.
     */
    public ReservRequest(ServiceContext context, ReservSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
