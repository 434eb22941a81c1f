/*
 * Gson model whose only field is the nested object under authenticateEmployeeResult; the getter
 * returns it as parsed, or null when the reply lacks that key.
 */
package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of General/AuthenticateEmployee.
 */
public class LoginResponse {

    @SerializedName("authenticateEmployeeResult")
    @Expose
    private LoginResponseData authenticateEmployeeResult;

    public LoginResponseData getAuthenticateEmployeeResult() {
        return authenticateEmployeeResult;
    }
}
