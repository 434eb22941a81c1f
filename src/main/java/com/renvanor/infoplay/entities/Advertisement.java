package com.renvanor.infoplay.entities;

/**
 * One advertisement slot: its position, name, local image path and whether it is shown.
 */
public class Advertisement {

    private int index;
    private String name;
    private String path;
    private boolean isEnable;

    public boolean getIsEnable() {
        return isEnable;
    }

    public String getPath() {
        return path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
