package com.renvanor.infoplay.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.entities.Paging;

/**
 * Search criteria of the exposition type list.
 */
public class ExpositionTypeSearchCriteria {

    @SerializedName("Includes")
    @Expose
    private Includes includes;

    @SerializedName("Paging")
    @Expose
    private Paging paging;

    public void setIncludes(Includes includes) {
        this.includes = includes;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    /**
     * Which parts of each exposition type the back end adds to the list.
     */
    public static class Includes {

        @SerializedName("Expositions")
        @Expose
        private boolean expositions;

        @SerializedName("Translations")
        @Expose
        private boolean translations;

        public Includes(boolean expositions, boolean translations) {
            this.expositions = expositions;
            this.translations = translations;
        }
    }
}
