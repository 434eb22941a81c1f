package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.DisplayScreens;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

import java.util.ArrayList;

/**
 * The type General preference dto.
 */
public class GeneralPreferenceDTO extends CommonMethod {

    /**
     * Domain general boolean preference
     *
     * @return the boolean value
     */
    public Boolean getGeneralFlagOne() {
        // The return type is boxed, so a missing key gives null here. A caller that unboxes the
        // result to boolean throws NullPointerException instead.
        return (Boolean) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalFlag1Tag));
    }

    /**
     * Domain general boolean preference
     *
     * @return the boolean value
     */
    public Boolean getGeneralFlagTwo() {
        return (Boolean) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalFlag2Tag));
    }

    /**
     * Domain general boolean preference
     *
     * @return the boolean value
     */
    public Boolean getGeneralFlagThree() {
        return (Boolean) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalFlag3Tag));
    }

    /**
     * Domain general boolean preference
     *
     * @param value the boolean value
     */
    public void setGeneralFlagOne(Boolean value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalFlag1Tag), value);
    }

    /**
     * Domain general boolean preference
     *
     * @param value the boolean value
     */
    public void setGeneralFlagTwo(Boolean value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalFlag2Tag), value);
    }

    /**
     * Domain general integer preference
     *
     * @return the integer value
     */
    public int getGeneralIntSettingOne() {
        // The primitive cast throws NullPointerException when the key was never stored.
        return (int) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalint1Tag));
    }

    /**
     * Domain general integer preference; also reconfigures the switch screens
     *
     * @param value the integer value
     */
    public void setGeneralIntSettingOne(int value) {
        // The value is stored before configureSwitchScreens runs. That call overwrites switch
        // slots one to three on every set, even when the value is unchanged.
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalint1Tag), value);
        configureSwitchScreens(value);
    }

    /**
     * Domain general boolean preference
     *
     * @param value the boolean value
     */
    public void setGeneralFlagThree(Boolean value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalFlag3Tag), value);
    }

    /**
     * Getter for general string
     *
     * @return the general string value
     */
    public String getGeneralStringSetting() {
        return (String) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalString1Tag));
    }

    /**
     * Setter for general string preference
     *
     * @param value the generals string value
     */
    public void setGeneralStringSetting(String value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalString1Tag), value);
    }

    /**
     * Getter for general int setting preference
     *
     * @return the general integer value
     */
    public Integer getGeneralIntegerSetting() {
        // The return type is Integer, but the int cast unboxes first, so a missing key throws
        // NullPointerException rather than returning null.
        return (int) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalInt2Tag));
    }

    /**
     * Setter for general intenger preference
     *
     * @param value the general integer value
     */
    public void setGeneralIntegerSetting(Integer value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalInt2Tag), value);
    }

    /**
     * Getter for general boolean preference
     *
     * @return the general boolean value
     */
    public Boolean getGeneralFlagFour() {
        // This reads generalFlag5Tag, not a fourth tag. setGeneralFlagFour writes the same key.
        return (Boolean) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalFlag5Tag));
    }

    /**
     * Setter for general boolean preference
     *
     * @param value the general boolean value
     */
    public void setGeneralFlagFour(boolean value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalFlag5Tag), value);
    }

    /**
     * Getter for integer preference
     *
     * @return the general integer value
     */
    public int getGeneralIntSettingTwo() {
        // generalint2Tag differs only in case from generalInt2Tag, used by
        // getGeneralIntegerSetting. R field names are case-sensitive, so these are two separate
        // keys.
        return (int) AppController.getInstance().getConfigurations().getGeneralPreference().get(getResourceString(R.string.generalint2Tag));
    }

    /**
     * Setter for integer preference
     *
     * @param value the general integer value
     */
    public void setGeneralIntSettingTwo(Integer value) {
        AppController.getInstance().getConfigurations().getGeneralPreference().put(getResourceString(R.string.generalint2Tag), value);
    }

    /**
     * Enables the three switch screen slots and fills them with the first three
     * display screen codes that differ from the given value plus 10.
     *
     * @param excludeId the screen id
     */
    private void configureSwitchScreens(int excludeId) {
        // Codes are collected in DisplayScreens declaration order, which values() follows. The
        // slots therefore get the first three codes left after exclusion. Example: with codes 10,
        // 11, 12, 13 and excludeId 1, code 11 is dropped and the slots get 10, 12 and 13.
        ArrayList<Integer> screenCodes = new ArrayList<>();
        for (int i = 0; i < DisplayScreens.values().length; i++) {
            // Every constant whose code equals excludeId + 10 is dropped, so duplicate codes are
            // all removed. An excludeId near Integer.MAX_VALUE wraps the sum to a negative number.
            if (DisplayScreens.values()[i].getCode() != excludeId + 10) {
                screenCodes.add(DisplayScreens.values()[i].getCode());
            }
        }

        // A fresh instance is enough because the DTO writes into the shared configuration. Slots
        // four to seven and flag four keep their previous values.
        SwitchScreenPreferenceDTO switchScreenPreferenceDTO = new SwitchScreenPreferenceDTO();
        switchScreenPreferenceDTO.setSwitchFlagOne(true);
        // If fewer than three codes remain, get throws IndexOutOfBoundsException partway through.
        // The slots written before that point stay changed.
        switchScreenPreferenceDTO.setSwitchIntOne(screenCodes.get(0));
        switchScreenPreferenceDTO.setSwitchFlagTwo(true);
        switchScreenPreferenceDTO.setSwitchIntTwo(screenCodes.get(1));
        switchScreenPreferenceDTO.setSwitchFlagThree(true);
        switchScreenPreferenceDTO.setSwitchIntThree(screenCodes.get(2));
    }
}
