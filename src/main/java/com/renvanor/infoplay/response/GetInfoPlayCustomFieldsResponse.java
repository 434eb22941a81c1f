package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of Subscriptions/GetInfoPlayCustomFields: the custom fields a visitor record can show.
 */
public class GetInfoPlayCustomFieldsResponse {

    @SerializedName("infoPlayCustomFields")
    @Expose
    private List<InfoPlayCustomField> infoPlayCustomFields;

    public List<InfoPlayCustomField> getInfoPlayCustomFields() {
        return infoPlayCustomFields;
    }

    /**
     * One custom field, known by its name.
     */
    public static class InfoPlayCustomField {

        @SerializedName("name")
        @Expose
        private String name;

        public String getName() {
            return name;
        }
    }
}
