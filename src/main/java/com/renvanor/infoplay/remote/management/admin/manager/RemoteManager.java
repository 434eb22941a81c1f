/*
 * Holds a host and a token in one eagerly created instance returned by getInstance, so all callers
 * read and write the same values; both stay null until their setters run.
 */
package com.renvanor.infoplay.remote.management.admin.manager;

public class RemoteManager {

    private static RemoteManager instance = new RemoteManager();

    private String host;

    private String token;

    public static RemoteManager getInstance() {
        return instance;
    }

    public String getHost() {
        return host;
    }

    public String getToken() {
        return token;
    }


    public void setHost(String host) {
        this.host = host;
    }


    public void setToken(String token) {
        this.token = token;
    }
}
