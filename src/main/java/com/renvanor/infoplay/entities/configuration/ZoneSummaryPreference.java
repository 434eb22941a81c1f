package com.renvanor.infoplay.entities.configuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Zone-summary settings in the settings file: the preference values by key, and the ids of the
 * zones shown.
 */
public class ZoneSummaryPreference {

    private HashMap<String, Object> preferencesMap;
    private ArrayList<String> zoneId;

    public HashMap<String, Object> getpreferencesMap() {
        return preferencesMap;
    }

    public ArrayList<String> getZoneId() {
        return zoneId;
    }

    public void setPreferencesMap(HashMap<String, Object> preferencesMap) {
        this.preferencesMap = preferencesMap;
    }

    public void setZoneId(ArrayList<String> zoneId) {
        this.zoneId = zoneId;
    }
}
