/*
 * Gson request body for a visitor query, with PascalCase keys. The constructor fills paging,
 * subscription id, reader ids, includes and creation date. It stores the log id argument in one of
 * two fields, chosen by isActivation. AccessZoneId is set through its setter.
 */
package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VizitorCriteria {

    @SerializedName("Paging")
    @Expose
    private Paging Paging;

    /**
     * subscriptionId has no getter or setter, so only the constructor writes it.
     */
    @SerializedName("SubscriptionId")
    @Expose
    private String subscriptionId;

    @SerializedName("SubscriptionLogId")
    @Expose
    private String subscriptionLogId;

    @SerializedName("SubscriptionActivationLogId")
    @Expose
    private String subscriptionActivationLogId;

    @SerializedName("AccessZoneId")
    @Expose
    private String AccessZoneId;

    @SerializedName("ReaderIds")
    @Expose
    private List<String> ReaderIds = new ArrayList<>();

    @SerializedName("Includes")
    @Expose
    private VisitorIncludes Includes;

    @SerializedName("CreationDate")
    @Expose
    private String CreationDate;


    /**
     * With isActivation true and "abc" as the log id, SubscriptionActivationLogId becomes "abc"
     * and SubscriptionLogId stays null. With false it is the other way round.
     */
    public VizitorCriteria(Paging paging, String subscriptionId, String subscriptionLogId, String accessZoneId, List<String> readerIds, VisitorIncludes includes, String creationDate, boolean isActivation) {

        this.Paging = paging;
        this.subscriptionId = subscriptionId;

        // Only one of the two log id fields is set. Gson leaves null fields out unless
        // serializeNulls is on, so by default the body carries just one of the two keys.
        if (!isActivation)
            this.subscriptionLogId = subscriptionLogId;
        else
            this.subscriptionActivationLogId = subscriptionLogId;

        // Stores the caller's list as given, not a copy, so later changes to that list change the
        // request.
        this.ReaderIds = readerIds;
        this.Includes = includes;
        this.CreationDate = creationDate;
    }

    public String getAccessZoneId() {
        return AccessZoneId;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public VisitorIncludes getIncludes() {
        return Includes;
    }

    public Paging getPaging() {
        return Paging;
    }

    public List<String> getReaderIds() {
        return ReaderIds;
    }

    public void setAccessZoneId(String accessZoneId) {
        AccessZoneId = accessZoneId;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public void setIncludes(VisitorIncludes includes) {
        Includes = includes;
    }

    public void setPaging(Paging paging) {
        Paging = paging;
    }

    /**
     * The setter also keeps the list by reference, and a null list becomes a missing ReaderIds key
     * under Gson's default null handling.
     */
    public void setReaderIds(List<String> readerIds) {
        ReaderIds = readerIds;
    }
}
