/*
 * Gson request body that pairs the service context with the search criteria for one exposition's
 * day overview, under the JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Expositions/FindExpositionOverviewByDay: the time slots and prices of one exposition.
 */
public class ExpositionOverviewRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private ExpositionOverviewSearchCriteria searchCriteria;

    /**
     * Both parts are fixed at construction, and the class offers no setters.
     */
    public ExpositionOverviewRequest(ServiceContext context,
                                     ExpositionOverviewSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
