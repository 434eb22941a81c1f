package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Exposition;

import java.util.List;

/**
 * Reply of Expositions/FindExpositions, also stored as the exposition file with the selections.
 */
public class ListExpositionResponse {

    @SerializedName("expositions")
    @Expose
    private List<Exposition> expositions;

    public List<Exposition> getExposition() {
        return expositions;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setExposition(List<Exposition> expositions) {
        this.expositions = expositions;
    }
}
