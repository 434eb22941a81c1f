package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.ExpositionType;

import java.util.List;

/**
 * Reply of Expositions/ListExpositionTypes, also stored as the type file with the selections.
 */
public class ExpositionTypeResponse {

    @SerializedName("expositionTypes")
    @Expose
    private List<ExpositionType> expositionTypes;

    public List<ExpositionType> getExpositionTypes() {
        return expositionTypes;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setExpositionTypes(List<ExpositionType> expositionTypes) {
        this.expositionTypes = expositionTypes;
    }
}
