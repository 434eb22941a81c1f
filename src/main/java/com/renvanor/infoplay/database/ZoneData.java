/*
 * Holds one zone's settings and visitor counts as plain fields. Name, code and the two flags have
 * getters and setters, while the limits, ordering, priority and counts have only setters in this
 * class. No method checks or derives anything, so any range rule for these values lies with the
 * code that fills the object.
 */
package com.renvanor.infoplay.database;

import java.io.Serializable;

/**
 * Serializable lets an instance go through Java object serialization, and every field is a String,
 * int or boolean, so no field type blocks that.
 */
public class ZoneData implements Serializable {

    private String zoneName;
    private String zoneCode;
    private boolean enabled;
	private boolean restricted;
    /**
     * The int fields start at 0 when no setter runs, so 0 here cannot be told apart from a value
     * that was set to 0.
     */
    private int sortOrder;
    private int maxVisitors;
    private int minAge;
    private int priority;

    public String getZoneName() {
        return zoneName;
    }

    public boolean isEnabled() {
        return enabled;
    }

  public boolean isRestricted() {
    return restricted;
  }

    public String getZoneCode() {
        return zoneCode;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

  public void setRestricted(boolean restricted) {
    this.restricted = restricted;
  }

  public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setMaxVisitors(int maxVisitors) {
        this.maxVisitors = maxVisitors;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setZoneCode(String zoneCode) {
        this.zoneCode = zoneCode;
    }

    // The zone manager keeps the back end's id as zoneCode, the code as zoneName, the zone-summary
    // selection as enabled and the visitor-info selection as restricted, and copies these counts.
    private int maxVisitorsPerDay;
    /**
     * Today's and current counts are stored as given, and nothing here keeps visitorsCurrent at or
     * below visitorsToday or maxVisitorsPerDay.
     */
    private int visitorsToday;
    private int visitorsCurrent;

    public void setMaxVisitorsPerDay(int maxVisitorsPerDay) {
        this.maxVisitorsPerDay = maxVisitorsPerDay;
    }

    public void setVisitorsToday(int visitorsToday) {
        this.visitorsToday = visitorsToday;
    }

    public void setVisitorsCurrent(int visitorsCurrent) {
        this.visitorsCurrent = visitorsCurrent;
    }
}
