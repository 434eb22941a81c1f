package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of an access zone's reader list, holding the reader.
 */
public class Readers {

    @SerializedName("reader")
    @Expose
    private Reader reader;

    public Reader getReader() {
        return reader;
    }
}
