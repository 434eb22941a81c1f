/*
 * Gson request body that pairs the service context with the access zone criteria, under the JSON
 * names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of General/FindAccessZones.
 */
public class ZoneRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private ZoneCriteria searchCriteria;

    /**
     * Both parts are set once here.
     */
    public ZoneRequest(ServiceContext context, ZoneCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
