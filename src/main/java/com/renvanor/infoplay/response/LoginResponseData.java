/*
 * Login reply mapped by Gson from the JSON keys employee, hasSucceeded and error, exposed only
 * through getters, so its values come from deserialization.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginResponseData {

    @SerializedName("employee")
    @Expose
    private FindEmployeeResponseData employeeResponseData;
    /**
     * A Boolean wrapper, so a reply without hasSucceeded leaves it null rather than false.
     */
    @SerializedName("hasSucceeded")
    @Expose
    private Boolean success;
    /**
     * A primitive, so it stays 0 when the key is absent.
     */
    @SerializedName("error")
    @Expose
    private int error;

    public LoginResponseData() {
    }


    public FindEmployeeResponseData getEmployeeResponseData() {
        return employeeResponseData;

    }


    public int getError() {
        return error;
    }

    public Boolean getSuccess() {
        return success;
    }
}
