package com.renvanor.infoplay.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether the employee search returns each employee's picture. IncludeImageSpecified tells the back
 * end that IncludeImage was set on purpose.
 */
public class FindEmployeeIncludes {

    @SerializedName("IncludeImage")
    @Expose
    private boolean includeImage;

    @SerializedName("IncludeImageSpecified")
    @Expose
    private boolean includeImageSpecified;

    public void setIncludeImage(boolean includeImage) {
        this.includeImage = includeImage;
    }

    public void setIncludeImageSpecified(boolean includeImageSpecified) {
        this.includeImageSpecified = includeImageSpecified;
    }
}
