/*
 * Gson fills one list from the JSON key validateExpositionSubscriptionItemResult, and the getter
 * hands out that same list. The field and getter use a shortened form of the key, and nothing here
 * writes the list.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ValidateExpositionSubscriptionItemResult;

import java.util.List;

/**
 * Reply of Expositions/FindExpositionOverviewByDay: the asked exposition with its time slots and
 * prices.
 */
public class ExpositionOverviewResponse {

    @SerializedName("validateExpositionSubscriptionItemResult")
    @Expose
    private List<ValidateExpositionSubscriptionItemResult> validateExpoSbcrItemResult;

    /**
     * Null when the reply has no such key, since the field has no initial value.
     */
    public List<ValidateExpositionSubscriptionItemResult> getValidateExpoSbcrItemResult() {
        return validateExpoSbcrItemResult;
    }
}
