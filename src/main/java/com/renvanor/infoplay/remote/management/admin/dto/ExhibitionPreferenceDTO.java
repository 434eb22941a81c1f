package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

import java.util.ArrayList;

/**
 * The type Exhibition preference dto.
 */
public class ExhibitionPreferenceDTO extends CommonMethod {
    /**
     * Set exhibition ids.
     *
     * @param exhibitionIds the exhibitionId
     */
    public void setExhibitionIds(ArrayList<String> exhibitionIds) {
        // The list goes straight to the exhibition preference and replaces any id list held
        // before. The ids are kept outside the preferences map that the getters below read.
        AppController.getInstance().getConfigurations().getExhibitionPreference().setExhibitionId(exhibitionIds);
    }

    /**
     * Setting one int.
     *
     * @return the int
     */
    public int getExhibitionIntSettingOne() {
        // Every accessor here goes through the shared AppController configuration, so all
        // instances of this class read and write the same values. The int cast unboxes, so a key
        // that was never stored throws NullPointerException instead of giving 0.
        return (int) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitint1Tag));
    }

    /**
     * Setting two int.
     *
     * @return the int
     */
    public int getExhibitionIntSettingTwo() {
        // A stored value of another type, such as a String, throws ClassCastException at this
        // cast.
        return (int) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitint2Tag));
    }

    /**
     * Setting three int.
     *
     * @return the int
     */
    public int getExhibitionIntSettingThree() {
        return (int) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitint3Tag));
    }

    /**
     * Setting one string.
     *
     * @return the string
     */
    public String getExhibitionStringSettingOne() {
        // A String cast lets a missing key come back as null. The int and boolean getters throw on
        // a missing key instead.
        return (String) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitstring1Tag));
    }

    /**
     * Setting two string.
     *
     * @return the string
     */
    public String getExhibitionStringSettingTwo() {
        return (String) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitstring2Tag));
    }

    /**
     * Setting three string.
     *
     * @return the string
     */
    public String getExhibitionStringSettingThree() {
        return (String) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitstring3Tag));
    }

    /**
     * Setting four string.
     *
     * @return the string
     */
    public String getExhibitionStringSettingFour() {
        return (String) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitstring4Tag));
    }


    /**
     * Setting one boolean.
     *
     * @return the boolean
     */
    public boolean isExhibitionFlagOne() {
        // Unboxing a missing or null flag throws NullPointerException. A value of another type
        // throws ClassCastException.
        return (boolean) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitFlag1Tag));
    }

    /**
     * Setting two boolean.
     *
     * @return the boolean
     */
    public boolean isExhibitionFlagTwo() {
        return (boolean) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitFlag2Tag));
    }

    /**
     * Setting three boolean.
     *
     * @return the boolean
     */
    public boolean isExhibitionFlagThree() {
        return (boolean) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitFlag3Tag));
    }

    /**
     * Sets exhibition int setting one.
     *
     * @param value the value
     */
    public void setExhibitionIntSettingOne(int value) {
        // Put replaces any earlier value under this key. The key comes from the same string
        // resource that getExhibitionIntSettingOne reads.
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitint1Tag), value);
    }

    /**
     * Sets exhibition int setting two.
     *
     * @param value the value
     */
    public void setExhibitionIntSettingTwo(int value) {
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitint2Tag), value);
    }

    /**
     * Sets exhibition int setting three.
     *
     * @param value the value
     */
    public void setExhibitionIntSettingThree(int value) {
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitint3Tag), value);
    }


    /**
     * Sets exhibition flag one.
     *
     * @param value the value
     */
    public void setExhibitionFlagOne(boolean value) {
        // The boolean is autoboxed, so isExhibitionFlagOne can unbox it back without a
        // ClassCastException.
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitFlag1Tag), value);
    }

    /**
     * Setting one string.
     *
     * @param value the value
     */
    public void setExhibitionStringSettingOne(String value) {
        // Only string setting one has its own setter. Settings two to four are written together by
        // setExhibitionStringSettings.
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitstring1Tag), value);
    }

    /**
     * Sets exhibition flag two.
     *
     * @param value the value
     */
    public void setExhibitionFlagTwo(boolean value) {
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitFlag2Tag), value);
    }

    /**
     * Sets exhibition string settings two, three and four.
     *
     * @param strOne   the value for string setting two
     * @param strTwo   the value for string setting three
     * @param strThree the value for string setting four
     */
    public void setExhibitionStringSettings(String strOne, String strTwo, String strThree) {
        // The parameter names are shifted by one: strOne goes to string setting two, strTwo to
        // three and strThree to four. The three puts are separate calls, so if a later one fails
        // the earlier ones stay stored.
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitstring2Tag), strOne);
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitstring3Tag), strTwo);
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitstring4Tag), strThree);
    }

    /**
     * Sets exhibition flag three.
     *
     * @param value the value
     */
    public void setExhibitionFlagThree(boolean value) {
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitFlag3Tag), value);
    }

    /**
     * Sets exhibition flag four.
     *
     * @param value the value
     */
    public void setExhibitionFlagFour(boolean value) {
        AppController.getInstance().getConfigurations().getExhibitionPreference().getpreferencesMap().put(CommonMethod.getResourceString(R.string.exhibitFlag4Tag), value);
    }

    /**
     * Is exhibition flag four boolean.
     *
     * @return the boolean
     */
    public boolean isExhibitionFlagFour() {
        // Flag four has no default here; reading it before setExhibitionFlagFour has stored a
        // value throws NullPointerException.
        return (boolean) AppController.getInstance().getConfigurations().getExhibitionPreference().
                getpreferencesMap().get(CommonMethod.getResourceString(R.string.exhibitFlag4Tag));
    }
}
