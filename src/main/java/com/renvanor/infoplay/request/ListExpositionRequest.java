/*
 * Gson request body that pairs the service context with the exposition search criteria, under the
 * JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Expositions/FindExpositions.
 */
public class ListExpositionRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private ExpositionSearchCriteria searchCriteria;

    /**
     * Both parts are set only here.
     */
    public ListExpositionRequest(ServiceContext context, ExpositionSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
