package com.renvanor.infoplay.entities;

/**
 * One page in the switch-screen order: its screen code (DisplayScreens), its name and whether it
 * takes part in the rotation.
 */
public class PageSequence {

    private int pageId;
    private String pageName;
    private boolean enable;

    public PageSequence(int pageId, String pageName, boolean enable) {
        this.pageId = pageId;
        this.pageName = pageName;
        this.enable = enable;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
