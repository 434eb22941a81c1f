/*
 * Home screen choices numbered 0 to 3, each with a title resource that getTitle resolves through
 * the AppController resources. BOOKINGS uses the occupancy overview title resource, the same one
 * DisplayScreens.OCCUPANCY_OVERVIEW uses.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum HomeValue {
    VISITOR_INFO(0, R.string.visitorInfo),
    ZONE_SUMMARY(1, R.string.zone_summary),
    BOOKINGS(2, R.string.occupancyOverview),
    EXHIBITION(3, R.string.exhibition);

    private int value;
    private int titleRes;

    HomeValue(int value, int titleRes) {
        this.value = value;
        this.titleRes = titleRes;
    }

    public String getTitle() {
        return AppController.getInstance().getResources().getString(titleRes);
    }

    public int getValue() {
        return value;
    }

}
