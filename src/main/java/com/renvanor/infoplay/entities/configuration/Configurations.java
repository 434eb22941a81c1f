/*
 * Saves and restores the whole app configuration: getStringFormat turns this object into a JSON
 * string with Gson, and parse turns such a string back into a new Configurations. Five sections
 * keep only a key-to-value map, while the visitor info, zone summary, exhibition and booking
 * sections each have their own object holding a map and lists of ids. The setters fill the object
 * before saving, and the getters are read on the object that parse returns.
 */
package com.renvanor.infoplay.entities.configuration;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * All settings of the app, as written to and read from the settings file: plain maps of preference
 * values by key, and one object per screen that also carries the selected ids. After parse, whole
 * numbers in the maps come back as Double.
 */
public class Configurations {

    /**
     * Example: a value 5 put into one of these maps as an Integer is written as 5 and read back as
     * 5.0, a Double, so casting it to Integer after parse fails.
     */
    private HashMap<String, Object> configurationPreference;
    private HashMap<String, Object> loginPreference;
    private HashMap<String, Object> generalPreference;
    private HashMap<String, Object> switchScreenPreference;
    private HashMap<String, Object> advertisementPreference;
    private VisitorInfoPreference visitorInfoPreferences;
    private ZoneSummaryPreference zoneSummaryPreference;
    private ExhibitionPreference exhibitionPreference;
    private BookingPreference bookingPreference;

    /**
     * Does not read or change this instance but returns a new object, so callers must use the
     * result. Null content gives null, and malformed JSON throws JsonSyntaxException.
     */
    public Configurations parse(String content) {
        return new Gson().fromJson(content, Configurations.class);
    }

    /**
     * Gson leaves out fields that are null by default, so a section that was never set is absent
     * from the string and comes back null after parse.
     */
    public String getStringFormat() {
        return new Gson().toJson(this);
    }

    public HashMap<String, Object> getAdvertisementPreference() {
        return advertisementPreference;
    }

    public BookingPreference getBookingPreference() {
        return bookingPreference;
    }

    public HashMap<String, Object> getConfigurationPreference() {
        return configurationPreference;
    }

    public ExhibitionPreference getExhibitionPreference() {
        return exhibitionPreference;
    }

    public HashMap<String, Object> getGeneralPreference() {
        return generalPreference;
    }

    public HashMap<String, Object> getLoginPreference() {
        return loginPreference;
    }

    public HashMap<String, Object> getSwitchScreenPreference() {
        return switchScreenPreference;
    }

    public VisitorInfoPreference getVisitorInfoPreferences() {
        return visitorInfoPreferences;
    }

    public ZoneSummaryPreference getZoneSummaryPreference() {
        return zoneSummaryPreference;
    }

    public void setAdvertisementPreference(HashMap<String, Object> advertisementPreference) {
        this.advertisementPreference = advertisementPreference;
    }

    public void setBookingPreference(BookingPreference bookingPreference) {
        this.bookingPreference = bookingPreference;
    }

    public void setConfigurationPreference(HashMap<String, Object> configurationPreference) {
        this.configurationPreference = configurationPreference;
    }

    public void setExhibitionPreference(ExhibitionPreference exhibitionPreference) {
        this.exhibitionPreference = exhibitionPreference;
    }

    public void setGeneralPreference(HashMap<String, Object> generalPreference) {
        this.generalPreference = generalPreference;
    }

    public void setLoginPreference(HashMap<String, Object> loginPreference) {
        this.loginPreference = loginPreference;
    }

    public void setSwitchScreenPreference(HashMap<String, Object> switchScreenPreference) {
        this.switchScreenPreference = switchScreenPreference;
    }

    public void setVisitorInfoPreferences(VisitorInfoPreference visitorInfoPreferences) {
        this.visitorInfoPreferences = visitorInfoPreferences;
    }

    public void setZoneSummaryPreference(ZoneSummaryPreference zoneSummaryPreference) {
        this.zoneSummaryPreference = zoneSummaryPreference;
    }
}
