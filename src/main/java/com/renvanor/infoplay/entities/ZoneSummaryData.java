/*
 * Carries one zone's counts for the summary screen. The constructor sets every value except
 * selected, and selected is the only field a caller can change afterwards.
 */
package com.renvanor.infoplay.entities;

/**
 * One access zone on the zone summary screen: its code, description, number and the visitor
 * counts against the maximums, now and today. selected marks the zone shown in the circles.
 */
public class ZoneSummaryData {

    private String zoneCode;
    private String zoneDescription;
    private String zoneNumber;
    private int maxVisitors;
    private int maxVisitorsPerDay;
    private int visitorsToday;
    private int visitorsCurrent;
    /**
     * This is not a constructor argument, so each new object starts unselected until
     * setSelected(true) marks it.
     */
    private boolean selected;

    /**
     * The counts are stored as given, with no check that current visitors stay within maxVisitors
     * or that today's total stays within maxVisitorsPerDay.
     */
    public ZoneSummaryData(String zoneCode, String zoneDescription, String zoneNumber,
                           int maxVisitors, int maxVisitorsPerDay, int visitorsToday,
                           int visitorsCurrent) {
        this.zoneCode = zoneCode;
        this.zoneDescription = zoneDescription;
        this.zoneNumber = zoneNumber;
        this.maxVisitors = maxVisitors;
        this.maxVisitorsPerDay = maxVisitorsPerDay;
        this.visitorsToday = visitorsToday;
        this.visitorsCurrent = visitorsCurrent;
    }

    public int getMaxVisitors() {
        return maxVisitors;
    }

    public int getMaxVisitorsPerDay() {
        return maxVisitorsPerDay;
    }

    public int getVisitorsCurrent() {
        return visitorsCurrent;
    }

    public int getVisitorsToday() {
        return visitorsToday;
    }

    public String getZoneCode() {
        return zoneCode;
    }

    public String getZoneDescription() {
        return zoneDescription;
    }

    public String getZoneNumber() {
        return zoneNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only this object's flag changes, so marking one zone selected does not clear the others;
     * callers must unset the previous zone themselves to keep a single selection.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
