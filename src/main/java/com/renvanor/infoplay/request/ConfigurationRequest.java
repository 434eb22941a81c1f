package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of General/GetCurrentWsdlVersion, which checks the shop and password and answers the service
 * version.
 */
public class ConfigurationRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    public ConfigurationRequest(ServiceContext context) {
        this.context = context;
    }
}
