package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The first line sent on the real-time socket: from which message on, for which user, in which
 * format and for which notification types (enums.Notification labels) to send messages.
 */
public class RealTimeRequest {

    @SerializedName("LastId")
    @Expose
    private String lastId;

    @SerializedName("UserId")
    @Expose
    private String userId;

    @SerializedName("Format")
    @Expose
    private String format;

    @SerializedName("Type")
    @Expose
    private String type;

    public RealTimeRequest(String lastId, String userId, String format, String type) {
        this.lastId = lastId;
        this.userId = userId;
        this.format = format;
        this.type = type;
    }
}
