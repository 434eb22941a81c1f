package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Reply of Subscriptions/GetInfoPlayCustomData: records of custom field values by field name. Its
 * JSON form (getStringFormat) is kept with the visitor log and read back by field name.
 */
public class GetCustomDataResponse {

    @SerializedName("isSuccess")
    @Expose
    private boolean succes;

    @SerializedName("infoPlayCustomDataRecords")
    @Expose
    private List<InfoPlayCustomData> infoPlayCustomDataRecords;

    public List<InfoPlayCustomData> getInfoPlayCustomData() {
        return infoPlayCustomDataRecords;
    }

    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public boolean isSucces() {
        return succes;
    }

    /**
     * One record: the value of each custom field by field name, as text.
     */
    public static class InfoPlayCustomData {

        @SerializedName("values")
        @Expose
        private Map<String, String> values;
    }
}
