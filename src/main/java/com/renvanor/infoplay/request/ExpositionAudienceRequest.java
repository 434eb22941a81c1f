/*
 * Gson request body that carries only the service context, under the JSON name Context, set once
 * in the constructor.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Expositions/ListAudiences.
 */
public class ExpositionAudienceRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    public ExpositionAudienceRequest(ServiceContext context) {
        this.context = context;
    }
}
