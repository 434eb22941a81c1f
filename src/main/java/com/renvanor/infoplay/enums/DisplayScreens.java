/*
 * Names the four display screens, each with a code from 10 to 13 and a string-resource id for its
 * title; getTitle resolves that id through the AppController resources.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum DisplayScreens {
    VISITOR_INFO(10,R.string.visitorInfo),
    ZONE_SUMMARY(11,R.string.zone_summary),
    OCCUPANCY_OVERVIEW(12,R.string.occupancyOverview),
    EXHIBITION(13,R.string.exhibition);

    private int code;
    private int titleRes;

    DisplayScreens(int code, int titleRes){
        this.code = code;
        this.titleRes = titleRes;

    }

    /**
     * Checks every constant and keeps the last match. Code 12 returns the text of
     * R.string.occupancyOverview, and any code outside 10 to 13 returns null.
     */
    public static String textForCode(int x) {
        String temp = null;
        for(DisplayScreens s : DisplayScreens.values()){
            if(s.getCode() == x)
            {
                temp = s.getTitle();
            }
        }
        return temp;
    }


    public int getTitleRes() {
        return titleRes;
    }

    public String getTitle(){
        return AppController.getInstance().getResources().getString(titleRes);
    }

    public int getCode() {
        return code;
    }
}
