package com.renvanor.infoplay.response;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renvanor.infoplay.database.ReaderData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The readers of every access zone by zone id, built on the device from the zone list and stored as
 * the reader file.
 */
public class ListReaderResponse {

    @SerializedName("readerMap")
    @Expose
    private HashMap<String, ArrayList<ReaderData>> readerMap;

    public HashMap<String, ArrayList<ReaderData>> getReaderMap() {
        return readerMap;
    }

    /**
     * This object as JSON, the form in which it is stored and parsed back.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public void setReaderMap(HashMap<String, ArrayList<ReaderData>> readerMap) {
        this.readerMap = readerMap;
    }
}
