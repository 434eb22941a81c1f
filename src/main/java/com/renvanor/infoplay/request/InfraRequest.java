/*
 * Gson request body that pairs the service context with the infrastructure search criteria, under
 * the JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Reservations/ListInfrastructures.
 */
public class InfraRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private InfraSearchCriteria searchCriteria;

    /**
     * Both parts are fixed at construction.
     */
    public InfraRequest(ServiceContext context, InfraSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
