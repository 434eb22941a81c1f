/*
 * Gson request body that pairs the service context with the visitor log criteria, written under
 * the JSON names Context and SearchCriteria.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;
import com.renvanor.infoplay.entities.VizitorCriteria;

/**
 * Body of Subscriptions/FindInfoPlayLogs: the visitor logs of a zone's readers.
 */
public class FindInfoPlayLogsRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("SearchCriteria")
    @Expose
    private VizitorCriteria searchCriteria;

    /**
     * The criteria type is VizitorCriteria, used under that name, and both parts are fixed at
     * construction.
     */
    public FindInfoPlayLogsRequest(ServiceContext context, VizitorCriteria searchCriteria) {
        this.context = context;
        this.searchCriteria = searchCriteria;
    }
}
