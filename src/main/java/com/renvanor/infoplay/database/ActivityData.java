package com.renvanor.infoplay.database;

/**
 * Local copy of a reservation activity's id, name and selection. A selected activity is one the
 * bookings overview shows.
 */
public class ActivityData {

    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
