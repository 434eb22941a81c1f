package com.renvanor.infoplay.database;

import java.util.List;

/**
 * Local record of a place, stored in the places file by place id: its display name, whether it is
 * a dressing room, the activities it allows and whether it is selected. A selected place is one
 * the bookings overview shows.
 */
public class PlaceData {

    private String id;
    private String name;
    private boolean dressingRoom;
    private boolean selected;
    private List<String> allowedActivityIds;

    /**
     * Resets every field to its initial value.
     */
    public void clear() {
        id = null;
        name = null;
        dressingRoom = false;
        selected = false;
        allowedActivityIds = null;
    }

    public List<String> getAllowedActivityIds() {
        return allowedActivityIds;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isDressingRoom() {
        return dressingRoom;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAllowedActivityIds(List<String> allowedActivityIds) {
        this.allowedActivityIds = allowedActivityIds;
    }

    public void setDressingRoom(boolean dressingRoom) {
        this.dressingRoom = dressingRoom;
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
