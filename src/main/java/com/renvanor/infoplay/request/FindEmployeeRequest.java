/*
 * Gson request body that pairs the service context with the employee search criteria, under the
 * JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of General/FindEmployees.
 */
public class FindEmployeeRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private EmployeeSearchCriteria searchCriteria;

    /**
     * Both parts are set once here; there are no setters.
     */
    public FindEmployeeRequest(ServiceContext context, EmployeeSearchCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
