package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the subscription (membership) a visit was made with.
 */
public class Subscription {

    @SerializedName("articleId")
    @Expose
    private String articleId;

    @SerializedName("name")
    @Expose
    private String name;

    public String getArticleId() {
        return articleId;
    }

    public String getName() {
        return name;
    }
}
