package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

import java.util.ArrayList;

/**
 * The type Zone summary dto.
 */
public class ZoneSummaryDTO extends CommonMethod {

    /**
     * Setter for zone summary
     *
     * @param value the value
     */
    public void setZoneSummaryFlag(boolean value) {
        // The flag and the two ints have setters but no getters in this class. Put replaces any
        // earlier value under the key.
        AppController.getInstance().getConfigurations().getZoneSummaryPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.zoneSummaryFlag1Tag), value);
    }

    /**
     * Setter for zone summary
     *
     * @param value the value
     */
    public void setZoneSummaryIntOne(int value) {
        AppController.getInstance().getConfigurations().getZoneSummaryPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.zoneSummaryIntOneTag), value);
    }

    /**
     * Setter for zone summary
     *
     * @param value the value
     */
    public void setZoneSummaryIntTwo(int value) {
        AppController.getInstance().getConfigurations().getZoneSummaryPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.zoneSummaryIntTwoTag), value);
    }

    /**
     * Getter for zone summary
     *
     * @return the String value
     */
    public String getZoneSummaryString() {
        // The String cast returns null for a missing key rather than throwing.
        // setZoneSummaryString writes the same zoneSummaryOneTag key.
        return (String) AppController.getInstance().getConfigurations().getZoneSummaryPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.zoneSummaryOneTag));
    }

    /**
     * Setter for zone summary
     *
     * @param value the String value
     */
    public void setZoneSummaryString(String value) {
        AppController.getInstance().getConfigurations().getZoneSummaryPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.zoneSummaryOneTag), value);
    }


    /**
     * Sets zone summary zone ids.
     *
     * @param zoneIds the zone ids
     */
    public void setZoneSummaryZoneIds(ArrayList<String> zoneIds) {
        // Zone ids are held apart from the preferences map, and this list replaces any earlier
        // one.
        AppController.getInstance().getConfigurations().getZoneSummaryPreference().setZoneId(zoneIds);
    }
}
