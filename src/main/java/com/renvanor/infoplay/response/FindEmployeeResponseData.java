/*
 * Read-only Gson record whose four fields map one to one to the JSON keys id, name, role and
 * isBlocked. Each getter returns its field as parsed.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Name;

/**
 * Gson model of an employee who can log in on the device.
 */
public class FindEmployeeResponseData {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("name")
    @Expose
    private Name name;

    @SerializedName("role")
    @Expose
    private String role;

    /**
     * Stays false when the key is missing, because a primitive boolean cannot be null.
     */
    @SerializedName("isBlocked")
    @Expose
    private boolean isBlocked;

    public String getId() {
        return id;
    }

    public boolean getIsBlocked() {
        return isBlocked;
    }

    public Name getName() {
        return name;
    }

    public String getRole() {
        return role;
    }
}
