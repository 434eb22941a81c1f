package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the visitor in a visitor log. The date of birth stays the raw string sent.
 */
public class Visitor {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private Name name;

    @SerializedName("gender")
    @Expose
    private int gender;

    @SerializedName("dateOfBirth")
    @Expose
    private String dateOfBirth;

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }
}
