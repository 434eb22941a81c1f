/*
 * Held inside Configurations and saved or loaded with it by Gson. Callers fill it through the
 * setters before saving.
 */
package com.renvanor.infoplay.entities.configuration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exhibition-screen settings in the settings file: the preference values by key, and the selected
 * exposition, target group (audience) and exposition type ids.
 */
public class ExhibitionPreference {

    /**
     * Like each list here, this map stays null after parsing when the settings file lacks it.
     */
    private HashMap<String, Object> preferencesMap;
    private ArrayList<String> exhibitionId;
    private ArrayList<String> exhibitionTargetGroupId;
    private ArrayList<String> exhibitionTypeId;

    /**
     * Returns the stored list itself, so changes made through it show up in the next saved string.
     */
    public ArrayList<String> getExhibitionId() {
        return exhibitionId;
    }

    public HashMap<String, Object> getpreferencesMap() {
        return preferencesMap;
    }

    public void setExhibitionId(ArrayList<String> exhibitionId) {
        this.exhibitionId = exhibitionId;
    }

    public void setExhibitionTargetGroupId(ArrayList<String> exhibitionTargetGroupId) {
        this.exhibitionTargetGroupId = exhibitionTargetGroupId;
    }

    public void setExhibitionTypeId(ArrayList<String> exhibitionTypeId) {
        this.exhibitionTypeId = exhibitionTypeId;
    }

    public void setPreferencesMap(HashMap<String, Object> preferencesMap) {
        this.preferencesMap = preferencesMap;
    }
}
