package com.renvanor.infoplay.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an access zone with its readers and visitor counts. selected marks a zone shown on
 * the zone summary, selectedForVisitor one shown on the visitor info screen.
 */
public class AccessZone {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("number")
    @Expose
    private String number;

    @SerializedName("occupancy")
    @Expose
    private Occupancy occupancy;

    @SerializedName("readers")
    @Expose
    private List<Readers> readers;

    @SerializedName("isSelected")
    @Expose
    private boolean selected;

    @SerializedName("isSelectedForVisitor")
    @Expose
    private boolean selectedForVisitor;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Occupancy getOccupancy() {
        return occupancy;
    }

    public List<Readers> getReaders() {
        return readers;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectedForVisitor() {
        return selectedForVisitor;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedForVisitor(boolean selectedForVisitor) {
        this.selectedForVisitor = selectedForVisitor;
    }

    /**
     * Visitors in the zone now and today, against the zone's maximums. A count the JSON leaves out
     * is null.
     */
    public static class Occupancy {

        @SerializedName("maxVisitors")
        @Expose
        private Integer maxVisitors;

        @SerializedName("maxVisitorsPerDay")
        @Expose
        private Integer maxVisitorsPerDay;

        @SerializedName("visitorsCurrent")
        @Expose
        private Integer visitorsCurrent;

        @SerializedName("visitorsToday")
        @Expose
        private Integer visitorsToday;

        public Integer getMaxVisitors() {
            return maxVisitors;
        }

        public Integer getMaxVisitorsPerDay() {
            return maxVisitorsPerDay;
        }

        public Integer getVisitorsCurrent() {
            return visitorsCurrent;
        }

        public Integer getVisitorsToday() {
            return visitorsToday;
        }
    }
}
