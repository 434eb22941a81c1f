package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an exposition (exhibition). isSelected is a public field that callers set
 * directly; it is stored with the exposition list.
 */
public class Exposition {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("isSelected")
    @Expose
    public boolean isSelected;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
