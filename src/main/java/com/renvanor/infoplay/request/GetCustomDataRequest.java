/*
 * Gson request body that pairs the service context with the custom data criteria naming one
 * subject, under the JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Subscriptions/GetInfoPlayCustomData: the custom data of one subject.
 */
public class GetCustomDataRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private CustomDataSearchCriteria searchCriteria;

    /**
     * Both parts are set once here; the class has no setters.
     */
    public GetCustomDataRequest(ServiceContext context, CustomDataSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
