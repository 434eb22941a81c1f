/*
 * Wraps the JSON array under the key employees as a list of employee records for Gson to fill;
 * nothing here sets or copies it.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of General/FindEmployees.
 */
public class FindEmployeeResponse {

    @SerializedName("employees")
    @Expose
    private List<FindEmployeeResponseData> employees;

    /**
     * Null if the reply lacks the key.
     */
    public List<FindEmployeeResponseData> getEmployees() {
        return employees;
    }
}
