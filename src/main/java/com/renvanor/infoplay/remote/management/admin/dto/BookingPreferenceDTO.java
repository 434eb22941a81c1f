/*
 * Typed access to the booking settings in the live configuration. Each getter and setter goes
 * through AppController to the booking preference's preferences map, keyed by string resources, so
 * reads always see current values and this class declares no fields. Place and activity id lists
 * skip that map and use the booking preference's own setters; ConfigurationServlet calls those two
 * while applying settings.
 */
package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

import java.util.ArrayList;

public class BookingPreferenceDTO extends CommonMethod {



    public int getBookingLimit() {
        // The int cast unboxes, so the key must map to an Integer; a missing entry fails here, and
        // the other int getters follow the same rule.
        return (int)AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.booking_limit));
    }

    public int getBookingWindow() {
        return (int)AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.booking_window));
    }
    public int getCancelWindow() {
        return (int)AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.cancel_window));
    }

    public int getSlotDuration() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.slot_duration));
    }

    public int getSlotInterval() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.slot_interval));
    }

    public int getMinNotice() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.minimum_notice));
    }

    public int getMaxPerUser() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.maximum_person));
    }

    public int getMaxSeats() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.maximum_seat));
    }

    public int getMinSeats() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.minimum_seat));
    }

    public int getPageSize() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.pageSlot));
    }

    public String getBookingTitle() {
        // Cast to String, so a missing title returns null instead of failing.
        return (String) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.booking_title));
    }
    public int getStartHour() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.start_hour));
    }

    public int getEndHour() {
        return (int) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.end_hour));
    }

    public boolean isBookingEnabled() {
        // Unboxes a Boolean, so the key must be present, as with isBookingVisible below.
        return (boolean) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.booking_enabled));
    }

    public boolean isBookingVisible() {
        return (boolean) AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().get(CommonMethod.getResourceString(R.string.booking_visible));
    }

    public void setActivityIds(ArrayList<String> ids) {
        // ConfigurationServlet passes the static activity list from CommonMethod here by
        // reference; it can be null when no places were chosen.
        AppController.getInstance().getConfigurations().getBookingPreference().setActivitiesId(ids);
    }

    public void setPlaceIds(ArrayList<String> ids) {
        // Called by ConfigurationServlet only when the static place list is non-null.
        AppController.getInstance().getConfigurations().getBookingPreference().setPlaceId(ids);
    }

    public void setBookingLimit(int limit) {
        // No range check is made; the setters store the value as given, boxed, under the same key
        // their getter reads.
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.booking_limit), limit);
    }

    public void setBookingWindow(int window) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.booking_window), window);
    }

    public void setCancelWindow(int window) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.cancel_window), window);
    }

    public void setBookingEnabled(boolean enabled) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.booking_enabled), enabled);
    }

    public void setSlotDuration(int duration) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.slot_duration), duration);
    }

    public void setSlotInterval(int interval) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.slot_interval), interval);
    }

    public void setMinNotice(int min) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.minimum_notice), min);
    }

    public void setMaxPerUser(int max) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.maximum_person), max);
    }

    public void setMaxSeats(int max) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.maximum_seat), max);
    }

    public void setMinSeats(int min) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.minimum_seat), min);
    }

    public void setPageSize(int pageSlot) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.pageSlot), pageSlot);
    }

    public void setBookingTitle(String title) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.booking_title), title);
    }
    public void setStartHour(int start) {
        // Start and end hours are stored separately, and nothing here checks that the start comes
        // before the end.
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.start_hour), start);
    }

    public void setBookingVisible(boolean bookingVisible) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.booking_visible), bookingVisible);
    }

    public void setEndHour(int end) {
        AppController.getInstance().getConfigurations().getBookingPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.end_hour), end);
    }

}
