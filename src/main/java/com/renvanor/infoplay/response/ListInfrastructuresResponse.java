package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Infrastructure;

import java.util.List;

/**
 * Reply of Reservations/ListInfrastructures, also stored as the infrastructure file with the
 * selections.
 */
public class ListInfrastructuresResponse {

    @SerializedName("infrastructures")
    @Expose
    private List<Infrastructure> infrastructures;

    public List<Infrastructure> getInfrastructures() {
        return infrastructures;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }
}
