/*
 * Part of the Configurations object that Gson writes to and reads from the settings file. Callers
 * fill it through the setters before saving and read it back through the getters after parsing.
 */
package com.renvanor.infoplay.entities.configuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Booking-screen settings in the settings file: the preference values by key, and the selected
 * activity and place ids.
 */
public class BookingPreference {

    /**
     * Any field missing from the settings file stays null after parsing, so every getter here may
     * return null.
     */
    private HashMap<String, Object> preferencesMap;
    private ArrayList<String> activitiesId;
    private ArrayList<String> placeId;

    public ArrayList<String> getActivitiesId() {
        return activitiesId;
    }

    public ArrayList<String> getPlaceId() {
        return placeId;
    }

    public HashMap<String, Object> getpreferencesMap() {
        return preferencesMap;
    }

    public void setActivitiesId(ArrayList<String> activitiesId) {
        this.activitiesId = activitiesId;
    }

    public void setPlaceId(ArrayList<String> placeId) {
        this.placeId = placeId;
    }

    public void setPreferencesMap(HashMap<String, Object> preferencesMap) {
        this.preferencesMap = preferencesMap;
    }
}
