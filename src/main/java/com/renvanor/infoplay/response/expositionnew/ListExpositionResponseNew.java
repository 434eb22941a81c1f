/*
 * Wraps the ListExpositionResponse found under the JSON key result, so Gson can read a payload
 * that nests the list one level down.
 */
package com.renvanor.infoplay.response.expositionnew;

import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.response.ListExpositionResponse;

public class ListExpositionResponseNew {

    @SerializedName("result")
    private ListExpositionResponse result;

    public ListExpositionResponse getResult() {
        return result;
    }

    public void setResult(ListExpositionResponse result) {
        this.result = result;
    }
}
