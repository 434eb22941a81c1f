package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Audiences;

import java.util.List;

/**
 * Reply of Expositions/ListAudiences, also stored as the audience file with the selections.
 */
public class ExpositionAudienceResponse {

    @SerializedName("audiences")
    @Expose
    private List<Audiences> audiences;

    public List<Audiences> getAudiences() {
        return audiences;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setAudiences(List<Audiences> audiences) {
        this.audiences = audiences;
    }
}
