/*
 * Lists the booking fields that can be shown, each with an integer code and two string-resource
 * ids, one for its primary text and one for an alternate text. fromCode and textForCode map a
 * stored code back to a constant or its primary text. getText and getAltText look the id up
 * through the AppController instance's resources each time they are called, rather than caching a
 * string.
 */
package com.renvanor.infoplay.enums;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;

public enum BookingFields {
    CUSTOMER_IMAGE(0,R.string.imageCustomer,R.string.android),
    CUSTOMER_NAME(1,R.string.customerName,R.string.android1),
    TIME(2,R.string.time,R.string.android7),
    ACTIVITY_CODE(3,R.string.activityCode,R.string.activityHeader),
    BOOKING_DESC(4,R.string.booknigDescription,R.string.messageBookingDecription),
    ACTIVITY_DESC(5,R.string.activityDescription,R.string.activityDesc),
    INFRA_CODE(6,R.string.infraCode,R.string.android2),
    INFRA_DESC(7,R.string.infraDescription,R.string.android3),
    PLACE_CODE(8,R.string.placeCode,R.string.android8),
    PLACE_DESC(9,R.string.placeDesc,R.string.android9),
    LOCKER_CODE(10,R.string.lockerCode,R.string.android4),
    LOCKER_DESC(11,R.string.lockerDesc,R.string.android5),
    /**
     * DRESSING_ROOM_GENDER, DRESSING_ROOM_TEAM and LOCKER_DESC share the same alternate-text
     * resource.
     */
    DRESSING_ROOM_GENDER(12,R.string.dressing_gender,R.string.android5),
    DRESSING_ROOM_TEAM(13,R.string.dressing_condition,R.string.android5),
    /**
     * NONE uses code 14 and the same resource for both its text and its alternate text.
     */
    NONE(14,R.string.none,R.string.none);
    private int code;
    private int textRes;
    private int altTextRes;

   private BookingFields(int value, int textRes, int altTextRes){
        this.code = value;
        this.textRes = textRes;
        this.altTextRes = altTextRes;

    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals x, or null
     * when none does; fromCode(14) gives NONE, fromCode(15) gives null.
     */
    public static BookingFields fromCode(int x) {
        for(BookingFields s : BookingFields.values()){
            if(s.getCode() == x)
            {
                return s;
            }
        }
        return null;
    }

    /**
     * Checks every constant without stopping early, so the last match wins. Codes 0 to 14 are all
     * distinct, so it returns that constant's primary text, or null for any other code.
     */
    public static String textForCode(int x) {
        String temp = null;
        for(BookingFields s : BookingFields.values()){
            if(s.getCode() == x)
            {
               temp = s.getText();
            }
        }
        return temp;
    }

    public int getCode() {
        return code;
    }

    public String getAltText() {
        return AppController.getInstance().getResources().getString(altTextRes);
    }

    public String getText() {
        return AppController.getInstance().getResources().getString(textRes);
    }
}
