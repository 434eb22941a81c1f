package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

/**
 * The type Switch screen preference dto.
 */
public class SwitchScreenPreferenceDTO extends CommonMethod {

    /**
     * Getter for switch screen preference int
     *
     * @return the switch screen int one
     */
    public int getSwitchIntOne() {
        // Slots one to three are also written by configureSwitchScreens in GeneralPreferenceDTO.
        // The primitive cast throws NullPointerException if the slot was never stored.
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt1Tag));
    }

    /**
     * Setter for switch screen preference int
     *
     * @param value the switch screen int one
     */
    public void setSwitchIntOne(int value) {
        // Each int slot pairs with the flag of the same number. configureSwitchScreens sets both
        // members of the pair together for slots one to three.
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt1Tag), value);
    }

    /**
     * Getter for switch screen preference boolean value
     *
     * @return the switch screen flag one
     */
    public boolean isSwitchFlagOne() {
        // Unboxing throws NullPointerException on a missing flag, or ClassCastException if a
        // non-boolean was stored under this key.
        return (boolean) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchFlag1Tag));
    }

    /**
     * Setter for switch screen preference boolean value
     *
     * @param value the switch screen flag one
     */
    public void setSwitchFlagOne(boolean value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchFlag1Tag), value);
    }

    /**
     * Getter for switch screen preference int
     *
     * @return the switch screen second int
     */
    public int getSwitchIntTwo() {
        // This value is overwritten whenever setGeneralIntSettingOne runs, so a value set here
        // lasts only until the next such call.
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt2Tag));
    }

    /**
     * Setter for switch screen preference int
     *
     * @param value the switch screen second int
     */
    public void setSwitchIntTwo(int value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt2Tag), value);
    }

    /**
     * Getter for switch screen preference boolean value
     *
     * @return the boolean value
     */
    public boolean isSwitchFlagTwo() {
        // This flag is forced to true by configureSwitchScreens, whatever was set here earlier.
        return (boolean) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchFlag2Tag));
    }

    /**
     * Setter for switch screen preference boolean value
     *
     * @param value the boolean value
     */
    public void setSwitchFlagTwo(boolean value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchFlag2Tag), value);
    }

    /**
     * Getter for switch screen preference unique code
     *
     * @return the switch screen third int
     */
    public int getSwitchIntThree() {
        // This holds the third code left after configureSwitchScreens excludes one screen, in
        // declaration order.
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt3Tag));
    }

    /**
     * Setter for switch screen preference unique code
     *
     * @param value the switch screen third int
     */
    public void setSwitchIntThree(int value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt3Tag), value);
    }

    /**
     * Getter for switch screen preference
     *
     * @return the boolean value
     */
    public boolean isSwitchFlagThree() {
        return (boolean) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchFlag3Tag));
    }

    /**
     * Setter for switch screen preference
     *
     * @param value the boolean value
     */
    public void setSwitchFlagThree(boolean value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchFlag3Tag), value);
    }

    /**
     * Getter for switch screen preference boolean value
     *
     * @return the boolean value
     */
    public boolean isSwitchFlagFour() {
        // configureSwitchScreens never sets flag four, so it keeps whatever was last stored, or
        // throws on read if nothing was.
        return (boolean) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchFlag4Tag));
    }

    /**
     * Setter for switch screen preference boolean value
     *
     * @param value the boolean value
     */
    public void setSwitchFlagFour(boolean value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchFlag4Tag), value);
    }

    /**
     * Getter for switch screen preference unique code
     *
     * @return the int value
     */
    public int getSwitchIntFour() {
        // Ints four to seven are set only through their own setters. Ints five to seven have no
        // matching flag in this class.
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt4Tag));
    }

    /**
     * Setter for switch screen preference unique code
     *
     * @param value int value
     */
    public void setSwitchIntFour(int value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt4Tag), value);
    }

    /**
     * Getter for switch screen preference
     *
     * @return the int value
     */
    public int getSwitchIntFive() {
        // The primitive cast throws NullPointerException when the key was never stored.
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt5Tag));
    }

    /**
     * Setter for switch screen preference
     *
     * @param value int value
     */
    public void setSwitchIntFive(int value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt5Tag), value);
    }

    /**
     * Getter for switch screen preference
     *
     * @return the int value
     */
    public int getSwitchIntSix() {
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt6Tag));
    }

    /**
     * Setter for switch screen preference
     *
     * @param value int value
     */
    public void setSwitchIntSix(int value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt6Tag), value);
    }

    /**
     * Getter for switch screen preference
     *
     * @return the int value
     */
    public int getSwitchIntSeven() {
        return (int) AppController.getInstance().getConfigurations().getSwitchScreenPreference().get(getResourceString(R.string.switchInt7Tag));
    }

    /**
     * Setter for switch screen preference
     *
     * @param value int value
     */
    public void setSwitchIntSeven(int value) {
        AppController.getInstance().getConfigurations().getSwitchScreenPreference().put(getResourceString(R.string.switchInt7Tag), value);
    }
}
