package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of Subscriptions/GetInfoPlayCustomFields: the custom fields a visitor can show.
 */
public class GetInfoPlayCustomFieldsRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    public GetInfoPlayCustomFieldsRequest(ServiceContext context) {
        this.context = context;
    }
}
