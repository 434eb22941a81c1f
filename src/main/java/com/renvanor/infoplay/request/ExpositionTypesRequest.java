/*
 * Gson request body that pairs the service context with the exposition type search criteria, under
 * the JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Expositions/ListExpositionTypes.
 */
public class ExpositionTypesRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private ExpositionTypeSearchCriteria searchCriteria;

    /**
     * Both parts are fixed here, because the class has no setters.
     */
    public ExpositionTypesRequest(ServiceContext context,
                                  ExpositionTypeSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
