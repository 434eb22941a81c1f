package com.renvanor.infoplay.entities.configuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Visitor-info settings in the settings file: the preference values by key, and the ids of the
 * zones shown to visitors. zoneId is public because callers read it directly.
 */
public class VisitorInfoPreference {

    private HashMap<String, Object> preferencesMap;
    public ArrayList<String> zoneId;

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
