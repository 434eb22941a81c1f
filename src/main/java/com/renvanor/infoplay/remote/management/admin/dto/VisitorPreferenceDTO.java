package com.renvanor.infoplay.remote.management.admin.dto;

import android.os.Environment;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

import java.io.File;
import java.util.ArrayList;

/**
 * Setters here are numbered in their own sequence, not by the key they write. Each setter's
 * comment names the getter that reads its key back. All values live in the shared visitor
 * preferences of AppController, so any instance sees the same data.
 */
public class VisitorPreferenceDTO extends CommonMethod {

    /**
     * Setting boolean value sixteen.
     *
     * @param value the value
     **/
    public void setVisitorFlagSixteen(boolean value) {
        // Writes VisitorFlag13Tag, the key read by isVisitorFlagThirteen.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag13Tag), value);
    }

    /**
     * Getting string value one.
     *
     * @return the string
     */
    public String getVisitorStringOne() {
        // The String cast returns null for a missing key rather than throwing.
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorStringOneTag));
    }

    /**
     * Setting string value eight.
     *
     * @param value the value
     */
    public void setVisitorStringEight(String value) {
        // Writes VisitorstringSevenTag, the key read by getVisitorStringSeven.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorstringSevenTag), value);
    }

    /**
     * Getting int value one.
     *
     * @return the int
     */
    public int getVisitorIntOne() {
        // The int cast unboxes, so a missing key throws NullPointerException.
        return (int) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorIntOneTag));
    }

    /**
     * Setter for visitor preference
     *
     * @param value the value to be stored
     * @param key   the key of the value
     */
    public void cacheVisitorStringById(String value, int key) {
        // Both branches store the value, so a repeated key replaces the earlier entry.
        if ((imageCache != null) && (!imageCache.containsKey(key))) {
            imageCache.put(key, value);
        } else {
            imageCache.put(key, value);
        }
    }

    /**
     * Getting int two
     *
     * @return the int
     */
    public int getVisitorIntTwo() {
        return (int) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorIntTWOTag));
    }

    /**
     * Setting boolean value seventeen
     *
     * @param value the value
     */
    public void setVisitorFlagSeventeen(boolean value) {
        // Writes VisitorFlag14Tag, the key read by isVisitorFlagFourteen.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag14Tag), value);
    }

    /**
     * Getting string value two.
     *
     * @return the string
     */
    public String getVisitorStringTwo() {
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorStringTwoTag));
    }

    /**
     * Sets visitor zone ids in infotype.
     *
     * @param readerIds the reader ids
     */
    public void setVisitorZoneIdsInInfoType(ArrayList<String> readerIds) {
        // Only the first stored zone id is used. An empty zone list throws
        // IndexOutOfBoundsException, so setVisitorZoneIds must have stored at least one id before
        // this runs.
        String zoneId = AppController.getInstance().getConfigurations().getVisitorInfoPreferences().zoneId.get(0);
        InfoTypeDataManager.getInstance(AppController.getContext()).saveReaderSelection(readerIds, zoneId);
    }

    /**
     * Getting int value three
     *
     * @return the int
     */
    public int getVisitorIntThree() {
        return (int) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorIntThreeTag));
    }

    /**
     * Sets visitor zone ids.
     *
     * @param zoneList the zone list
     */
    public void setVisitorZoneIds(ArrayList<String> zoneList) {
        // Replaces the zone list that setVisitorZoneIdsInInfoType takes its first entry from.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().setZoneId(zoneList);
    }

    /**
     * Getting int value four.
     *
     * @return the int
     */
    public int getVisitorIntFour() {
        return (int) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorIntFourTag));
    }

    /**
     * Getting string value three.
     *
     * @return the string
     */
    public String getVisitorStringThree() {
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorStringThreeTag));
    }

    /**
     * Getting string value four.
     *
     * @return the string
     */
    public String getVisitorStringFour() {
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorStringFourTag));
    }

    /**
     * Getting string value five.
     *
     * @return the string
     */
    public String getVisitorStringFive() {
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorStringFiveTag));
    }

    /**
     * Getting string value six.
     *
     * @return the string
     */
    public String getVisitorStringSix() {
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorStringsixTag));
    }

    /**
     * Getting int five.
     *
     * @return the int
     */
    public int getVisitorIntFive() {
        return (int) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorIntFiveTag));
    }

    /**
     * Getting string seven
     *
     * @return the string
     */
    public String getVisitorStringSeven() {
        return (String) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorstringSevenTag));
    }

    /**
     * Method used to return photo path
     *
     * @return the profile picture path
     */
    public String getProfilePhotoPath() {
        // The path is built from the external storage root on every call and is not read from
        // preferences, for example root/InfoPlay/profile.jpg. Nothing checks that the file exists.
        // The trailing toString on a String returns that same string.
        return (Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "profile.jpg").toString();
    }

    /**
     * Getting boolean one.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagOne() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag1Tag));
    }

    /**
     * Getting boolean two.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagTwo() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag2Tag));
    }

    /**
     * Getting boolean three.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagThree() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag3Tag));
    }

    /**
     * Getting boolean four.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagFour() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag4Tag));
    }

    /**
     * Getting boolean five.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagFive() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag5Tag));
    }

    /**
     * Getting boolean six.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagSix() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag6Tag));
    }

    /**
     * Getting boolean seven.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagSeven() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag7Tag));
    }

    /**
     * Getting boolean eight.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagEight() {
        // The key name is spelled VisitorFalg8Tag, and setVisitorFlagTwentyFour writes the same
        // key.
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFalg8Tag));
    }

    /**
     * Getting boolean nine.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagNine() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag9Tag));
    }

    /**
     * Getting boolean ten.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagTen() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag10Tag));
    }

    /**
     * Getting boolean eleven.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagEleven() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag11Tag));
    }

    /**
     * Getting boolean twelve.
     *
     * @return the boolean
     */
    public boolean isVisitorFlagTwelve() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag12Tag));
    }

    /**
     * Getting boolean thirteen
     *
     * @return the boolean
     */
    public boolean isVisitorFlagThirteen() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag13Tag));
    }

    /**
     * Getting boolean fourteen
     *
     * @return the boolean
     */
    public boolean isVisitorFlagFourteen() {
        return (boolean) AppController.getInstance().getConfigurations().getVisitorInfoPreferences().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.VisitorFlag14Tag));
    }

    /**
     * Setting boolean value nineteen
     *
     * @param value the boolean value
     */
    public void setVisitorFlagNineteen(boolean value) {
        // Writes VisitorFlag1Tag, the key read by isVisitorFlagOne.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag1Tag), value);
    }

    /**
     * Setting boolean value eighteen
     *
     * @param value the boolean value
     */
    public void setVisitorFlagEighteen(boolean value) {
        // Writes VisitorFlag2Tag, the key read by isVisitorFlagTwo.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag2Tag), value);
    }

    /**
     * Setting string value nine
     *
     * @param value the string value
     */
    public void setVisitorStringNine(String value) {
        // Writes VisitorStringOneTag, the key read by getVisitorStringOne.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorStringOneTag), value);
    }

    /**
     * Setting boolean value three
     *
     * @param value the boolean value
     */
    public void setVisitorFlagThree(boolean value) {
        // This is the only visitor setter whose number matches its getter, isVisitorFlagThree.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag3Tag), value);
    }

    /**
     * Setting int value six
     *
     * @param value the value
     */
    public void setVisitorIntSix(int value) {
        // Writes VisitorIntOneTag, the key read by getVisitorIntOne.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorIntOneTag), value);
    }

    /**
     * Setting int value seven
     *
     * @param value the value
     */
    public void setVisitorIntSeven(int value) {
        // Writes VisitorIntTWOTag, the key read by getVisitorIntTwo.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorIntTWOTag), value);
    }

    /**
     * Setting boolean value twenty
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwenty(boolean value) {
        // Writes VisitorFlag4Tag, the key read by isVisitorFlagFour.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag4Tag), value);
    }

    /**
     * Setting boolean value twenty one
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentyOne(boolean value) {
        // Writes VisitorFlag5Tag, the key read by isVisitorFlagFive.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag5Tag), value);
    }

    /**
     * Setting string ten
     *
     * @param value the string value
     */
    public void setVisitorStringTen(String value) {
        // Writes VisitorStringTwoTag, the key read by getVisitorStringTwo.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorStringTwoTag), value);
    }

    /**
     * Setting int value eight
     *
     * @param value the value
     */
    public void setVisitorIntEight(int value) {
        // Writes VisitorIntThreeTag, the key read by getVisitorIntThree.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorIntThreeTag), value);
    }

    /**
     * Setting int value nine
     *
     * @param value the value
     */
    public void setVisitorIntNine(int value) {
        // Writes VisitorIntFourTag, the key read by getVisitorIntFour.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorIntFourTag), value);
    }

    /**
     * Setting Boolean twenty two
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentyTwo(boolean value) {
        // Writes VisitorFlag6Tag, the key read by isVisitorFlagSix.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag6Tag), value);
    }

    /**
     * Setting boolean value twenty three
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentyThree(boolean value) {
        // Writes VisitorFlag7Tag, the key read by isVisitorFlagSeven.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag7Tag), value);
    }

    /**
     * Setting string value eleven
     *
     * @param value the string value
     */
    public void setVisitorStringEleven(String value) {
        // Writes VisitorStringThreeTag, the key read by getVisitorStringThree.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorStringThreeTag), value);
    }

    /**
     * Setting boolean value twenty four
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentyFour(boolean value) {
        // Writes VisitorFalg8Tag, the key read by isVisitorFlagEight.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFalg8Tag), value);
    }

    /**
     * Setting boolean value twenty five
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentyFive(boolean value) {
        // Writes VisitorFlag9Tag, the key read by isVisitorFlagNine.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag9Tag), value);
    }

    /**
     * Setting string value twelve
     *
     * @param value the string value
     */
    public void setVisitorStringTwelve(String value) {
        // Writes VisitorStringFourTag, the key read by getVisitorStringFour.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorStringFourTag), value);
    }

    /**
     * Setting string value thirteen
     *
     * @param value the string value
     */
    public void setVisitorStringThirteen(String value) {
        // Writes VisitorStringFiveTag, the key read by getVisitorStringFive.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorStringFiveTag), value);
    }

    /**
     * Setting boolean value twenty six
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentySix(boolean value) {
        // Writes VisitorFlag10Tag, the key read by isVisitorFlagTen.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag10Tag), value);
    }

    /**
     * Setting boolean value twenty seven
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentySeven(boolean value) {
        // Writes VisitorFlag11Tag, the key read by isVisitorFlagEleven.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag11Tag), value);
    }

    /**
     * Setting string value fourteen
     *
     * @param value the string value
     */
    public void setVisitorStringFourteen(String value) {
        // Writes VisitorStringsixTag, the key read by getVisitorStringSix.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorStringsixTag), value);
    }

    /**
     * Setting int value ten
     *
     * @param value the value
     */
    public void setVisitorIntTen(int value) {
        // Writes VisitorIntFiveTag, the key read by getVisitorIntFive.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorIntFiveTag), value);
    }

    /**
     * Setting boolean twenty eight
     *
     * @param value the boolean value
     */
    public void setVisitorFlagTwentyEight(boolean value) {
        // Writes VisitorFlag12Tag, the key read by isVisitorFlagTwelve.
        AppController.getInstance().getConfigurations().getVisitorInfoPreferences().getpreferencesMap().put(CommonMethod.getResourceString(R.string.VisitorFlag12Tag), value);
    }
}
