package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which parts of each visitor log the back end adds: the visitor, the reader and the subscription.
 */
public class VisitorIncludes {

    @SerializedName("Visitor")
    @Expose
    private boolean visitor;

    @SerializedName("Reader")
    @Expose
    private boolean reader;

    @SerializedName("Subscription")
    @Expose
    private boolean subscription;

    public VisitorIncludes(boolean visitor, boolean reader, boolean subscription) {
        this.visitor = visitor;
        this.reader = reader;
        this.subscription = subscription;
    }
}
