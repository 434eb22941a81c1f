/*
 * Real-time message mapped by Gson from the JSON keys Id, LogId, NewReservation, ReaderId,
 * SubscriptionId and Type. parse turns a JSON string into an instance, the getters read the
 * fields, and only the activation log id can be changed afterwards.
 */
package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RealTimeResponse {

    /**
     * The JSON key Id is stored as the activation log id.
     */
    @SerializedName("Id")
    @Expose
    private String activationLogId;

    @SerializedName("LogId")
    @Expose
    private String logId;


    /**
     * A primitive, so it reads false when the key is missing.
     */
    @SerializedName("NewReservation")
    @Expose
    private boolean newReservation;


    @SerializedName("ReaderId")
    @Expose
    private String readerId;


    @SerializedName("SubscriptionId")
    @Expose
    private String subscriptionId;

    @SerializedName("Type")
    @Expose
    private String type;


    public RealTimeResponse() {
    }

    /**
     * Returns Object, so callers must cast to RealTimeResponse. A new Gson is made per call, and
     * malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static Object parse(String data) {
        Gson mGson = new Gson();
        return mGson.fromJson(data, RealTimeResponse.class);
    }

    public String getActivationLogId() {
        return activationLogId;
    }


    public String getLogId() {
        return logId;
    }


    public String getReaderId() {
        return readerId;
    }


    public String getSubscriptionId() {
        return subscriptionId;
    }

    public String getType() {
        return type;
    }

    public boolean isNewReservation() {
        return newReservation;
    }

    public void setActivationLogId(String activationLogId) {
        this.activationLogId = activationLogId;
    }
}
