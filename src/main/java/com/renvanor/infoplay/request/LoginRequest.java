/*
 * Gson request body for signing an employee in, written under the JSON names Context and
 * Credentials.
 */
package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Credentials;
import com.renvanor.infoplay.entities.ServiceContext;

/**
 * Body of General/AuthenticateEmployee.
 */
public class LoginRequest {

    @SerializedName("Context")
    @Expose
    private ServiceContext context;

    @SerializedName("Credentials")
    @Expose
    private Credentials credentials;

    /**
     * Unlike most request bodies here, this one is built empty and filled through setters, so a
     * part that is never set stays null.
     */
    public void setContext(ServiceContext context) {
        this.context = context;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }
}
