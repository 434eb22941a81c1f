package com.renvanor.infoplay.entities;

import java.io.Serializable;

/**
 * One row of a pick list: an id, the text shown, whether it is checked and, for places, whether it
 * is a dressing room. Serializable, so lists of it travel in intents and fragment arguments.
 */
public class TitleData implements Serializable {

    private String id;
    private String title;
    private boolean isChecked;
    private boolean isDressRoom;

    public TitleData(String id, String title) {
        this(id, title, false);
    }

    public TitleData(String id, String title, boolean isChecked) {
        this(id, title, isChecked, false);
    }

    public TitleData(String id, String title, boolean isChecked, boolean isDressRoom) {
        this.id = id;
        this.title = title;
        this.isChecked = isChecked;
        this.isDressRoom = isDressRoom;
    }

    public String getId() {
        return id;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public boolean getIsDressRoom() {
        return isDressRoom;
    }

    public String getTitle() {
        return title;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
