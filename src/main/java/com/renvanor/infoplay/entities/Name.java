package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A person's name as the back end sends it, for visitors, customers and employees. Either part may
 * be null.
 */
public class Name {

    @SerializedName("first")
    @Expose
    private String first;

    @SerializedName("last")
    @Expose
    private String last;

    public String getFirst() {
        return first;
    }

    public String getLast() {
        return last;
    }
}
