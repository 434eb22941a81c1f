/*
 * Time windows for the zone summary, from the last hour to one day plus a custom range, numbered 0
 * to 5.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum ZoneSummaryFilter {
    LAST_1_HOUR(0,R.string.last_1_hour),LAST_2_HOUR(1,R.string.last_2_hour),LAST_3_HOUR(2,R.string.last_3_hour),LAST_12_HOUR(3,R.string.last_12_hour),ONE_DAY(4,R.string.one_day),CUSTOM(5,R.string.custom);

    private int labelRes;
    private int value;

    ZoneSummaryFilter(int value,int labelRes){
        this.labelRes = labelRes;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Resolves the label through the static AppController.getResourceString and lower-cases it
     * with the default locale, so any capital letters in the resource text come back lower case.
     */
    public String getLabel(){
        return AppController.getResourceString(labelRes).toLowerCase();
    }

    public int getLabelRes() {
        return labelRes;
    }
}
