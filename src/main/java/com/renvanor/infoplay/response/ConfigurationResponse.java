package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of General/GetCurrentWsdlVersion. data is null when the shop or password is refused; the
 * message then tells why.
 */
public class ConfigurationResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    @SerializedName("message")
    @Expose
    private String message;

    public Data getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The version of the back end's service.
     */
    public static class Data {

        @SerializedName("serviceVersion")
        @Expose
        private String serviceVersion;

        public String getServiceVersion() {
            return serviceVersion;
        }
    }
}
