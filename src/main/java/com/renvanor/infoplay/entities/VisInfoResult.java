/*
 * Holds one visitor-info event: Gson fills the exposed fields (type marker, id, activation flag,
 * creation date, validity, reader, subscription and visitor) from the response. Three fields carry
 * no Gson annotations: currentTime, the parsed custom data object and its raw JSON text. Callers
 * set these after parsing through their setters. All accessors simply read or write one field.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.response.GetCustomDataResponse;

import java.util.Date;

public class VisInfoResult {

    /**
     * Java allows $ in identifiers, so the field name matches the "$type" key, and the class has
     * no accessor for it.
     */
    @SerializedName("$type")
    @Expose
    private String $type;

    @SerializedName("id")
    @Expose
    private String id;

    /**
     * A boxed Boolean is null when the key is absent, and an if on getActivation() then throws
     * NullPointerException.
     */
    @SerializedName("isActivation")
    @Expose
    private Boolean isActivation;

    @SerializedName("creationDate")
    @Expose
    private String creationDate;

    /**
     * validEntry has the same null case as isActivation and has no setter, so only parsing fills
     * it.
     */
    @SerializedName("validEntry")
    @Expose
    private Boolean validEntry;

    @SerializedName("reader")
    @Expose
    private VisInfoReader reader;

    @SerializedName("subscription")
    @Expose
    private Subscription subscription;

    @SerializedName("visitor")
    @Expose
    private Visitor visitor;

    private Date currentTime;

    private GetCustomDataResponse.InfoPlayCustomData infoPlayCustomData;

    /**
     * Keeps the raw JSON text next to the parsed infoPlayCustomData, and nothing here keeps the
     * two in step.
     */
    private String customDataJson;

    public Boolean getActivation() {
        return isActivation;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public Date getCurrentTime() {
        return currentTime;
    }

    public String getCustomDataJson() {
        return customDataJson;
    }

    public String getId() {
        return id;
    }

    public GetCustomDataResponse.InfoPlayCustomData getInfoPlayCustomData() {
        return infoPlayCustomData;
    }

    public VisInfoReader getReader() {
        return reader;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public Boolean getValidEntry() {
        return validEntry;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public void setActivation(Boolean activation) {
        isActivation = activation;
    }

    public void setCurrentTime(Date currentTime) {
        this.currentTime = currentTime;
    }

    public void setCustomDataJson(String customDataJson) {
        this.customDataJson = customDataJson;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfoPlayCustomData(GetCustomDataResponse.InfoPlayCustomData infoPlayCustomData) {
        this.infoPlayCustomData = infoPlayCustomData;
    }

    public void setReader(VisInfoReader reader) {
        this.reader = reader;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }
}
