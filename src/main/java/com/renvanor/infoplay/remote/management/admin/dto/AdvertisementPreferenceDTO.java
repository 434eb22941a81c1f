/*
 * Gives the admin pages typed access to the advertisement preferences in the configuration
 * returned by AppController. Each getter looks up a value under a key taken from string resources
 * and casts it, so the stored object must already have the matching type; each setter writes back
 * under the same key, and this class caches nothing. Slot content is also kept in the static
 * imageCache inherited from CommonMethod, which ConfigurationServlet replays into options when
 * settings are applied.
 */
package com.renvanor.infoplay.remote.management.admin.dto;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.AdSequenceEnum;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;

public class AdvertisementPreferenceDTO extends CommonMethod {


    public String getAdImagePath() {
        // Cast to String, so a missing key returns null instead of failing.
        return (String) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_image));
    }

    public String getAdVideoPath() {
        return (String) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_video));
    }

    public String getAdTextPath() {
        return (String) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_text));
    }

    public String getAdUrl() {
        return (String) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_url));
    }

    /**
     * The cast unboxes an Integer, so a missing key fails here; the int getters need their keys to
     * be present.
     */
    public int getAdDuration() {
        return (int) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_duration));
    }

    public int getAdInterval() {
        return (int) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_interval));
    }

    public int getAdRepeatCount() {
        return (int) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_repeat_count));
    }

    public int getAdStartDelay() {
        return (int) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_start_delay));
    }

    /**
     * The boolean getters unbox in the same way and likewise need their keys to hold a Boolean.
     */
    public boolean isAdEnabled() {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_enabled));
    }

    public boolean isAdShuffle() {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_shuffle));
    }

    public boolean isAdLoop() {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_loop));
    }

    public boolean isAdMuted() {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_muted));
    }

    public boolean isAdHidden() {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().get(CommonMethod.getResourceString(R.string.ad_hidden));
    }

    /**
     * Both branches put the value, so any earlier entry for the slot is replaced;
     * ConfigurationServlet later iterates this map and treats slot 5 as the special option.
     */
    public void setAdvertisement(String advertisement, int slot) {

        if (imageCache != null && !imageCache.containsKey(slot)) {
            imageCache.put(slot, advertisement);
        } else {
            imageCache.put(slot, advertisement);
        }

    }

    /**
     * Removes the cached slot, then blanks its title key and sets its subtitle key to false. The
     * slot doubles as an index into AdSequenceEnum.values(): slot 2 picks the third constant, so
     * the slot must be between 0 and the number of constants minus one.
     */
    public void clearAdvertisement(int slot) {

        if (imageCache != null && imageCache.containsKey(slot)) {
            imageCache.remove(slot);
        }

        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(AdSequenceEnum.values()[slot].getTitleRes()), "");
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(AdSequenceEnum.values()[slot].getSubtitleRes()), false);

    }

    /**
     * Unlike the void setters below, these four return put's result cast to boolean; a null result
     * fails to unbox.
     */
    public boolean setAdEnabled(boolean enabled) {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_enabled), enabled);
    }

    public boolean setAdShuffle(boolean shuffle) {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_shuffle), shuffle);
    }

    public boolean setAdLoop(boolean loop) {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_loop), loop);
    }

    public boolean setAdMuted(boolean muted) {
        return (boolean) AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_muted), muted);
    }

    /**
     * The int is stored as a boxed Integer, which matches the int cast in getAdDuration.
     */
    public void setAdDuration(int duration) {
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_duration), duration);
    }

    public void setAdInterval(int interval) {
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_interval), interval);
    }

    public void setAdRepeatCount(int repeatcount) {
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_repeat_count), repeatcount);
    }

    public void setAdStartDelay(int startdelay) {
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_start_delay), startdelay);
    }

    public void setAdHidden(boolean adHidden) {
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(CommonMethod.getResourceString(R.string.ad_hidden), adHidden);
    }
}
