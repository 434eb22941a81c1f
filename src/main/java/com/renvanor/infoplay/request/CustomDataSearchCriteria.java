package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Search criteria of the custom data: the subject (visitor log) it belongs to.
 */
public class CustomDataSearchCriteria {

    @SerializedName("SubjectId")
    @Expose
    private String subjectId;

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
