/*
 * Gson fills one list from the JSON key result, and the getter returns that parsed list itself, in
 * the order the reply gives it.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.VisInfoResult;

import java.util.List;

/**
 * Reply of Subscriptions/FindInfoPlayLogs: the visitor logs, newest first.
 */
public class FindInfoPlayLogsResponse {

    @SerializedName("result")
    @Expose
    private List<VisInfoResult> result;

    /**
     * Null when result is absent from the reply.
     */
    public List<VisInfoResult> getResult() {
        return result;
    }
}
