/*
 * Moves the app's settings between two places. One is the Prefs key-value store plus the selection
 * ids held by InfoTypeDataManager. The other is an AES-encrypted text file under
 * /InfoPlay/Configuration on external storage. resetConfigurations gathers every section from
 * Prefs into a Configurations object, publishes it through AppController and can append its string
 * form to the file. loadAndApplyPreferences goes the other way and pushes the AppController copy
 * back into Prefs and the selection store. prepareStorage checks free space before recreating the
 * file, and loadConfigurations decrypts and parses the file on demand.
 */
package com.renvanor.infoplay.manager;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.configuration.BookingPreference;
import com.renvanor.infoplay.entities.configuration.Configurations;
import com.renvanor.infoplay.entities.configuration.ExhibitionPreference;
import com.renvanor.infoplay.entities.configuration.VisitorInfoPreference;
import com.renvanor.infoplay.entities.configuration.ZoneSummaryPreference;
import com.renvanor.infoplay.enums.AdSequenceEnum;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.DisplayValues;
import com.renvanor.infoplay.enums.ExhibitionDisplay;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.enums.HomeValue;
import com.renvanor.infoplay.enums.Numbers;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.PageSequenceEnum;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.enums.ProfileValue;
import com.renvanor.infoplay.enums.TextSize;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.utility.AES;
import com.renvanor.infoplay.utility.Utility;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * The single shared instance is created eagerly when the class is first loaded. AppController's
 * context must already be available at that moment, because the constructor asks
 * InfoTypeDataManager for its instance with it.
 */
public class ConfigurationFileManager {

    //SINGLETON
    private static ConfigurationFileManager instance = new ConfigurationFileManager();
    /**
     * Set on each prepareStorage call. Within this class it is invoked only on the low-storage
     * path, when free space is at or below minFreeSpace.
     */
    private ConfigurationFileOperationListener listener;

    //CLASS VARIABLE
    private String configDirectory = "/InfoPlay/Configuration";
    /**
     * Joined to configDirectory under the external storage root. Every read, append, clear and
     * existence check in this class builds the same path from these two fields.
     */
    private String configFileName = "Settings.txt";
    /**
     * Holds the last built or fetched settings. getConfigurations fills it lazily,
     * resetConfigurations replaces it, and loadAndApplyPreferences overwrites it with the
     * AppController copy before applying it.
     */
    private Configurations configurations;
    /**
     * Threshold in bytes compared with getAvailableStorage. A device reporting 9,500,000 free
     * bytes is under 10,000,000, so the file is neither created nor written.
     */
    private long minFreeSpace = 10000000;//10mb

    /**
     * Source of the saved zone, place, activity and exhibition selections that the build methods
     * copy into the section objects.
     */
    private InfoTypeDataManager infoTypeDataManager;

    private ConfigurationFileManager() {
        infoTypeDataManager = InfoTypeDataManager.getInstance(AppController.getContext());
    }

    /**
     * Returns the eager instance and builds a new one only if the static field is null.
     */
    public static ConfigurationFileManager getInstance() {
        if (instance == null)
            instance = new ConfigurationFileManager();
        return instance;
    }

    /**
     * Entry point for setup. It records the listener, then either reports back at once when
     * storage is low or recreates the configuration file, which also rebuilds the settings and
     * writes them.
     */
    public void prepareStorage(ConfigurationFileOperationListener listener) {
        this.listener = listener;

        // With a 4096-byte block size and 2,000 free blocks the product is 8,192,000 bytes, which
        // is below 10,000,000. onStorageReady then fires and the method returns without touching
        // the file.
        if(getAvailableStorage() <= minFreeSpace){
            listener.onStorageReady();
            return;
        }

        // No callback is made on this path. createConfigFile clears or creates the file and then
        // calls resetConfigurations(true).
        createConfigFile();
    }

    /**
     * Builds the settings lazily on the first call. In both branches the values come from Prefs
     * and InfoTypeDataManager, not from the file's contents; whether the file exists only decides
     * whether the result is also written out.
     */
    public Configurations getConfigurations() {
        if (configurations == null) {
            // An existing file is left untouched. A missing file gets the fresh settings encrypted
            // and appended, which creates it; the directory already exists because
            // configFileExists made it.
            if (configFileExists())
                resetConfigurations(false);
            else
                resetConfigurations(true);
        }
        return configurations;
    }

    /**
     * Decrypts the file and parses it into a Configurations, returning null when the decrypted
     * text is null or empty. Unlike getConfigurations, it neither stores the result in the field
     * nor publishes it to AppController.
     */
    public Configurations loadConfigurations() {
        Configurations configurations = new Configurations();
        String content = readConfigFile();
        // The null test comes first so length() is never called on null.
        if (content != null && content.length() > 0) {
            return configurations.parse(content);
        } else {
            return null;
        }
    }

    /**
     * Reports whether the settings file exists. As a side effect, mkdirs creates the configuration
     * directory if it is missing, so even a call that returns false leaves the directory in place.
     */
    public boolean configFileExists() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + configDirectory);
        dir.mkdirs();
        File configFile = new File(dir, configFileName);
        if (configFile.exists())
            return true;
        else
            return false;
    }

    /**
     * Rebuilds every section from the current Prefs values and selection ids, then makes the
     * result the app-wide copy in AppController. With writeInFile true, the string form is
     * encrypted and appended to the file. A caller that wants the file to hold only this block
     * must clear it first, as createConfigFile does.
     */
    public void resetConfigurations(boolean writeInFile) {
        configurations = new Configurations();
        configurations.setConfigurationPreference(buildConfigurationMap());
        configurations.setLoginPreference(buildLoginMap());
        configurations.setGeneralPreference(buildGeneralMap());
        configurations.setSwitchScreenPreference(buildSwitchScreenMap());
        configurations.setAdvertisementPreference(buildAdvertisementMap());
        configurations.setVisitorInfoPreferences(buildVisitorInfoPreference());
        configurations.setZoneSummaryPreference(buildZoneSummaryPreference());
        configurations.setExhibitionPreference(buildExhibitionPreference());
        configurations.setBookingPreference(buildBookingPreference());
        // The in-memory copy is published before the optional write, so it is set even if the
        // write fails.
        AppController.getInstance().setConfigurations(configurations);

        if (writeInFile)
            writeEncryptedAsync(configurations.getStringFormat());
    }

    /**
     * The reverse of resetConfigurations: it takes the Configurations that AppController currently
     * holds and writes each section into Prefs and the selection store. AppController must hold a
     * non-null Configurations with every section set, because each apply method dereferences its
     * section without a check.
     */
    public void loadAndApplyPreferences() {
        configurations = AppController.getInstance().getConfigurations();
        applyConfigurationPreference();
        applyAdvertisementPreference();
        applyBookingPreference();
        applyExhibitionPreference();
        applyVisitorInfoPreference();
        applyZoneSummaryPreference();
        applyGeneralPreference();
        applySwitchScreenPreference();
        applyLoginPreference();
    }

    /**
     * Writes the section map through savePreferences, then stores the section's zone ids as the
     * visitor zone selection.
     */
    private void applyVisitorInfoPreference() {
        savePreferences(configurations.getVisitorInfoPreferences().getpreferencesMap());
        InfoTypeDataManager.getInstance(AppController.getContext()).saveVisitorZoneSelection(configurations.getVisitorInfoPreferences().getZoneId());
    }

    /**
     * Same pattern as the visitor section, but the zone ids go to saveZoneSelection.
     */
    private void applyZoneSummaryPreference() {
        savePreferences(configurations.getZoneSummaryPreference().getpreferencesMap());
        InfoTypeDataManager.getInstance(AppController.getContext()).saveZoneSelection(configurations.getZoneSummaryPreference().getZoneId());
    }

    private void applyAdvertisementPreference() {
        savePreferences(configurations.getAdvertisementPreference());
    }

    /**
     * Place ids are always passed on. Activity ids are passed only when present; a null activity
     * list returns early and is never handed to saveActivitySelection.
     */
    private void applyBookingPreference() {
        savePreferences(configurations.getBookingPreference().getpreferencesMap());
        InfoTypeDataManager.getInstance(AppController.getContext()).savePlaceSelection(configurations.getBookingPreference().getPlaceId());

        if (configurations.getBookingPreference().getActivitiesId() == null)
            return;

        InfoTypeDataManager.getInstance(AppController.getContext()).saveActivitySelection(configurations.getBookingPreference().getActivitiesId());
    }

    /**
     * Writes the map, then passes the section's exhibition ids to saveExpositionSelection.
     */
    private void applyExhibitionPreference() {
        savePreferences(configurations.getExhibitionPreference().getpreferencesMap());
        InfoTypeDataManager.getInstance(AppController.getContext()).saveExpositionSelection(configurations.getExhibitionPreference().getExhibitionId());
    }

    /**
     * The configuration, advertisement, general, login and switch-screen sections are plain maps,
     * so applying each one is a single savePreferences call.
     */
    private void applyConfigurationPreference() {
        savePreferences(configurations.getConfigurationPreference());
    }

    private void applyGeneralPreference() {
        savePreferences(configurations.getGeneralPreference());
    }

    private void applyLoginPreference() {
        savePreferences(configurations.getLoginPreference());
    }

    private void applySwitchScreenPreference() {
        savePreferences(configurations.getSwitchScreenPreference());
    }

    /**
     * Writes one section map into Prefs, choosing the setter by the runtime type of each value. A
     * value of any other type, null included, matches no branch and is skipped.
     */
    private void savePreferences(final HashMap<String, Object> preferenceMap) {
        for (String key : preferenceMap.keySet()) {

            // intValue truncates toward zero, so 4.9 is stored as 4 and -1.5 as -1.
            if(preferenceMap.get(key) instanceof Double) {
                Prefs.putInt(key, ((Double) preferenceMap.get(key)).intValue());
            }
            else if(preferenceMap.get(key) instanceof Integer) {
                // An Integer under a key that contains the slider_header_personal key string is
                // stored as a string, so 7 becomes "7". This matches buildGeneralMap, which reads
                // that key with getStringOrDefault.
                if(key.contains(getResourceString(R.string.slider_header_personal)))
                    Prefs.putString(key, String.valueOf(preferenceMap.get(key)));
                else
                    Prefs.putInt(key, Integer.parseInt(String.valueOf(preferenceMap.get(key))));
            }
            else if(preferenceMap.get(key) instanceof Boolean) {
                // Converting through String.valueOf and Boolean.valueOf returns the same boolean,
                // so true is stored as true.
                Prefs.putBoolean(key, Boolean.valueOf(String.valueOf(preferenceMap.get(key))));
            }
            else if(preferenceMap.get(key) instanceof String) {
                if(!key.equals(AppController.getResourceString(R.string.api_url))){
                    String path = String.valueOf(preferenceMap.get(key));
                    String lastwordInPath = path.split("/")[path.split("/").length - 1];
                    if(!lastwordInPath.equalsIgnoreCase("json"))
                        path += "/" + "json";
                }

                // The background_slider string is not written back to Prefs when a configuration
                // is applied. Every other String value is stored exactly as it appears in the map.
                if(!key.equals(AppController.getResourceString(R.string.background_slider))){
                    Prefs.putString(key, String.valueOf(preferenceMap.get(key)));
                }
            }
        }
    }

    /**
     * Appends text to the settings file and returns false after printing the stack trace on any
     * IOException. Append mode creates the file if its directory exists. The method is
     * synchronized on the instance, so it cannot interleave with clearFile or
     * writeEncryptedAsync's subscription.
     */
    private synchronized boolean appendToFile(String content) {
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File file = new File(root, configDirectory + "/" + configFileName);
        FileOutputStream os = null;
        try {
            // Append mode keeps earlier content, which is why createConfigFile empties the file
            // before a full rewrite.
            os = new FileOutputStream(file, true);
            OutputStreamWriter osw = new OutputStreamWriter(os);
            osw.append(content);
            // Closing the writer flushes its buffer and closes the underlying stream. The second
            // close in the finally block then does nothing, and it also covers the path where
            // append threw before the writer was closed.
            osw.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (os != null) try { os.close(); } catch (IOException ignored) {}
        }
    }

    /**
     * Encrypts the content with AES and appends it to the file. The work runs in onSubscribe,
     * which RxJava calls synchronously on the thread that calls subscribe, so the append finishes
     * before this method returns. The item emitted on the computation scheduler then reaches
     * onNext on the main thread, where it is ignored.
     */
    private synchronized void writeEncryptedAsync(final String content) {
        Observable.just(content)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Uses the captured content parameter, not the emitted item, so it is the
                        // same text either way.
                        appendToFile(AES.encrypt(content));
                    }

                    // Nothing is done for the emitted item, for errors or for completion.
                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Truncates the settings file to zero length, because opening a PrintWriter on a File discards
     * its existing content. If the file cannot be opened, the FileNotFoundException is printed and
     * the file is left as it was.
     */
    private synchronized void clearFile() {
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File file = new File(root, configDirectory + "/" + configFileName);

        PrintWriter writer = null;
        try {
            writer = new PrintWriter(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Printing an empty string writes nothing; the truncation already happened when the writer
        // was opened, and close releases the file.
        writer.print("");
        writer.close();
    }

    /**
     * Prepares the file for a full rewrite. An existing file is emptied first so the following
     * append leaves one encrypted block; a missing file is created. Both branches then rebuild the
     * settings from Prefs and write them.
     */
    private void createConfigFile() {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + configDirectory);
        dir.mkdirs();
        File configFile = new File(dir, configFileName);
        if (configFile.exists()) {
            // Clearing must come before resetConfigurations(true), since appendToFile would
            // otherwise add the new block after the old one.
            clearFile();
            resetConfigurations(true);
        }
        else {
            try {
                // A failed createNewFile is only printed. The write still goes ahead, and
                // appendToFile's append-mode stream tries to create the file itself.
                configFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resetConfigurations(true);
        }
    }

    /**
     * api_retry is read with getInt and the rest with getString, so these values have no
     * explicit default here.
     */
    private HashMap<String, Object> buildConfigurationMap() {
        HashMap<String, Object> configurationMap = new HashMap<>();
        configurationMap.put(getResourceString(R.string.api_url), Prefs.getString(getResourceString(R.string.api_url)));
        configurationMap.put(getResourceString(R.string.slider_ws), Prefs.getString(getResourceString(R.string.slider_ws)));
        configurationMap.put(getResourceString(R.string.flash_ws), Prefs.getString(getResourceString(R.string.flash_ws)));
        configurationMap.put(getResourceString(R.string.firebase_sync), Prefs.getString(getResourceString(R.string.firebase_sync)));
        configurationMap.put(getResourceString(R.string.api_retry), Prefs.getInt(getResourceString(R.string.api_retry)));
        // Webshop id, password and socket IP default to empty strings and the port to 0, each read
        // through putSettings with the getter that matches its default's type.
        putSettings(configurationMap, R.string.webshop_id, "", R.string.webshop_password, "", R.string.webshop_socket_ip, "", R.string.webshop_socket_port, 0);
        return configurationMap;
    }

    /**
     * Login section: three strings for the logo, background image and controller name, plus a
     * heartbeat flag that defaults to true.
     */
    private HashMap<String, Object> buildLoginMap() {
        HashMap<String, Object> loginMap = new HashMap<>();
        loginMap.put(getResourceString(R.string.logo_path), Prefs.getString(getResourceString(R.string.logo_path)));
        loginMap.put(getResourceString(R.string.background_image), Prefs.getString(getResourceString(R.string.background_image)));
        loginMap.put(getResourceString(R.string.controller_name), Prefs.getString(getResourceString(R.string.controller_name)));
        loginMap.put(getResourceString(R.string.heartbeat_status), Prefs.getBoolean(getResourceString(R.string.heartbeat_status), true));
        return loginMap;
    }

    private HashMap<String, Object> buildGeneralMap() {
        HashMap<String, Object> generalMap = new HashMap<>();
        // When Prefs has no start page stored, it defaults to HomeValue.VISITOR_INFO.
        generalMap.put(getResourceString(R.string.first_page), Prefs.getIntOrDefault(getResourceString(R.string.first_page), HomeValue.VISITOR_INFO.getValue()));
        // The personal slider header is read as a string with a resource default. savePreferences
        // keeps it a string even when the value arrives as an Integer.
        generalMap.put(getResourceString(R.string.slider_header_personal), Prefs.getStringOrDefault(getResourceString(R.string.slider_header_personal), getResourceString(R.string.Event_name)));
        generalMap.put(getResourceString(R.string.full_screen), Prefs.getBoolean(getResourceString(R.string.full_screen), true));
        generalMap.put(getResourceString(R.string.is_sidebar_expanded), Prefs.getBoolean(getResourceString(R.string.is_sidebar_expanded), true));
        generalMap.put(getResourceString(R.string.is_docked), Prefs.getBoolean(getResourceString(R.string.is_docked), true));
        generalMap.put(getResourceString(R.string.auto_update), Prefs.getBoolean(getResourceString(R.string.auto_update), false));
        // The background slider is included in this section map, but savePreferences skips it when
        // the section is applied.
        generalMap.put(getResourceString(R.string.background_slider), Prefs.getStringOrDefault(getResourceString(R.string.background_slider), getResourceString(R.string.default_background_slider)));
        generalMap.put(getResourceString(R.string.theme), Prefs.getIntOrDefault(getResourceString(R.string.theme), ThemeOptions.Theme_Regal_Blue_Light.getValue()));
        // The default orientation depends on the device: Landscape on tablets and Portrait
        // otherwise, through getOrientation.
        generalMap.put(getResourceString(R.string.orientation), Prefs.getIntOrDefault(getResourceString(R.string.orientation), getOrientation()));
        // Adds the remaining general flags, an int that defaults to the same theme value as the
        // theme key, and a string that defaults to the english resource.
        putSettings(generalMap, R.string.generalFlag1Tag, true, R.string.generalFlag2Tag, false, R.string.generalFlag3Tag, true,
                R.string.generalFlag5Tag, true, R.string.generalint2Tag, ThemeOptions.Theme_Regal_Blue_Light.getValue(),
                R.string.generalString1Tag, getResourceString(R.string.english));
        return generalMap;
    }

    private HashMap<String, Object> buildSwitchScreenMap() {
        HashMap<String, Object> switchScreenMap = new HashMap<>();
        switchScreenMap.put(getResourceString(R.string.switchScreen), Prefs.getBoolean(getResourceString(R.string.switchScreen), false));
        switchScreenMap.put(getResourceString(R.string.groupId), Prefs.getIntOrDefault(getResourceString(R.string.groupId), Numbers.ZERO.getValue()));
        switchScreenMap.put(getResourceString(R.string.activity_groupId), Prefs.getIntOrDefault(getResourceString(R.string.activity_groupId), Numbers.ZERO.getValue()));
        // Both refresh times default to Numbers.FIVE, while the group and orientation ids default
        // to Numbers.ZERO.
        switchScreenMap.put(getResourceString(R.string.matrix_refresh_time), Prefs.getIntOrDefault(getResourceString(R.string.matrix_refresh_time), Numbers.FIVE.getValue()));
        switchScreenMap.put(getResourceString(R.string.selected_orientation), Prefs.getIntOrDefault(getResourceString(R.string.selected_orientation), Numbers.ZERO.getValue()));
        switchScreenMap.put(getResourceString(R.string.selected_activity_orientation), Prefs.getIntOrDefault(getResourceString(R.string.selected_activity_orientation), Numbers.ZERO.getValue()));
        switchScreenMap.put(getResourceString(R.string.switch_screen_refresh_time), Prefs.getIntOrDefault(getResourceString(R.string.switch_screen_refresh_time), Numbers.FIVE.getValue()));
        // Each PageSequenceEnum constant adds two entries. Its title key holds an int that
        // defaults to its index plus ten, so the first constant defaults to 10 and the third to
        // 12. Its description key holds a flag that defaults to true. Two constants that share a
        // resource string would overwrite each other's entry in the HashMap.
        for (int i = 0; i < PageSequenceEnum.values().length; i++) {
            switchScreenMap.put(getResourceString(PageSequenceEnum.values()[i].getTitleRes()), Prefs.getIntOrDefault(getResourceString(PageSequenceEnum.values()[i].getTitleRes()), i + 10));
            switchScreenMap.put(getResourceString(PageSequenceEnum.values()[i].getDescriptionRes()), Prefs.getBoolean(getResourceString(PageSequenceEnum.values()[i].getDescriptionRes()), true));
        }
        // The remaining switch-screen ints and one flag are read through putSettings, each under
        // its own key with the default that follows it.
        putSettings(switchScreenMap, R.string.switchFlag4Tag, false, R.string.switchInt4Tag, 0, R.string.switchInt5Tag, ValueInt.FIVE.getValue(),
                R.string.switchInt6Tag, 0, R.string.switchInt7Tag, ValueInt.FIVE.getValue());
        return switchScreenMap;
    }

    /**
     * Builds the booking section: a map of group, slider, field and text-size settings, plus the
     * selected place and activity ids. The ids are kept as separate fields of BookingPreference,
     * not as map entries, and applyBookingPreference reads them back from those fields.
     */
    private BookingPreference buildBookingPreference() {
        BookingPreference bookingPreference = new BookingPreference();
        HashMap<String, Object> bookingMap = new HashMap<>();
        bookingMap.put(getResourceString(R.string.activity_list_group), Prefs.getIntOrDefault(getResourceString(R.string.activity_list_group), Numbers.ZERO.getValue()));
        bookingMap.put(getResourceString(R.string.activity_group), Prefs.getIntOrDefault(getResourceString(R.string.activity_group), Numbers.ZERO.getValue()));
        bookingMap.put(getResourceString(R.string.activity_slider_time), Prefs.getIntOrDefault(getResourceString(R.string.activity_slider_time), Numbers.FIVE.getValue()));
        bookingMap.put(getResourceString(R.string.activity_slider_orientation), Prefs.getStringOrDefault(getResourceString(R.string.activity_slider_orientation), getResourceString(R.string.home_default_orientation)));
        bookingMap.put(getResourceString(R.string.activity_refresh_frequency), Prefs.getIntOrDefault(getResourceString(R.string.activity_refresh_frequency), ValueInt.TWENTY_FOUR.getValue()));
        bookingMap.put(getResourceString(R.string.activity_slider), Prefs.getBoolean(getResourceString(R.string.activity_slider), false));
        bookingMap.put(getResourceString(R.string.pager_style), Prefs.getIntOrDefault(getResourceString(R.string.pager_style), PreviewOption.SEVEN_FIELDS.getValue()));
        bookingMap.put(getResourceString(R.string.show_booking_slider), Prefs.getBoolean(getResourceString(R.string.show_booking_slider), false));
        // Slider slots one to seven default to distinct BookingFields codes, in this order:
        // CUSTOMER_NAME, TIME, ACTIVITY_CODE, BOOKING_DESC, INFRA_CODE, PLACE_CODE, LOCKER_CODE.
        bookingMap.put(getResourceString(R.string.slider_field_one), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_one), BookingFields.CUSTOMER_NAME.getCode()));
        bookingMap.put(getResourceString(R.string.slider_field_two), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_two), BookingFields.TIME.getCode()));
        bookingMap.put(getResourceString(R.string.slider_field_three), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_three), BookingFields.ACTIVITY_CODE.getCode()));
        bookingMap.put(getResourceString(R.string.slider_field_four), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_four), BookingFields.BOOKING_DESC.getCode()));
        bookingMap.put(getResourceString(R.string.slider_field_five), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_five), BookingFields.INFRA_CODE.getCode()));
        bookingMap.put(getResourceString(R.string.slider_field_six), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_six), BookingFields.PLACE_CODE.getCode()));
        bookingMap.put(getResourceString(R.string.slider_field_seven), Prefs.getIntOrDefault(getResourceString(R.string.slider_field_seven), BookingFields.LOCKER_CODE.getCode()));
        bookingMap.put(getResourceString(R.string.slider_heading), Prefs.getBoolean(getResourceString(R.string.slider_heading), false));
        // The seven activity-field visibility flags each default to true. Only four activity_field
        // value keys follow, and each defaults to DisplayValues.CODE.
        bookingMap.put(getResourceString(R.string.is_activity_field_one), Prefs.getBoolean(getResourceString(R.string.is_activity_field_one), true));
        bookingMap.put(getResourceString(R.string.is_activity_field_two), Prefs.getBoolean(getResourceString(R.string.is_activity_field_two), true));
        bookingMap.put(getResourceString(R.string.is_activity_field_three), Prefs.getBoolean(getResourceString(R.string.is_activity_field_three), true));
        bookingMap.put(getResourceString(R.string.is_activity_field_four), Prefs.getBoolean(getResourceString(R.string.is_activity_field_four), true));
        bookingMap.put(getResourceString(R.string.is_activity_field_five), Prefs.getBoolean(getResourceString(R.string.is_activity_field_five), true));
        bookingMap.put(getResourceString(R.string.is_activity_field_six), Prefs.getBoolean(getResourceString(R.string.is_activity_field_six), true));
        bookingMap.put(getResourceString(R.string.is_activity_field_seven), Prefs.getBoolean(getResourceString(R.string.is_activity_field_seven), true));
        bookingMap.put(getResourceString(R.string.activity_field_one), Prefs.getIntOrDefault(getResourceString(R.string.activity_field_one), DisplayValues.CODE.getValue()));
        bookingMap.put(getResourceString(R.string.activity_field_two), Prefs.getIntOrDefault(getResourceString(R.string.activity_field_two), DisplayValues.CODE.getValue()));
        bookingMap.put(getResourceString(R.string.activity_field_three), Prefs.getIntOrDefault(getResourceString(R.string.activity_field_three), DisplayValues.CODE.getValue()));
        bookingMap.put(getResourceString(R.string.activity_field_four), Prefs.getIntOrDefault(getResourceString(R.string.activity_field_four), DisplayValues.CODE.getValue()));
        bookingMap.put(getResourceString(R.string.slider_text_size), Prefs.getIntOrDefault(getResourceString(R.string.slider_text_size), TextSize.MEDIUM.getValue()));
        // The selections come from the infoTypeDataManager field fetched in the constructor; the
        // apply side tolerates a null activity list.
        bookingPreference.setActivitiesId(infoTypeDataManager.getSelectedActivityIds());
        bookingPreference.setPlaceId(infoTypeDataManager.getSelectedPlaceIds());
        // Adds the booking title string, slot duration, visibility flag, limit and two window
        // ints. The Java type of each default decides which Prefs getter reads its key.
        putSettings(bookingMap, R.string.booking_title, getResourceString(R.string.default_occupancy_name), R.string.slot_duration, ValueInt.TWENTY_FOUR.getValue(),
                R.string.booking_visible, false, R.string.booking_limit, 0, R.string.booking_window, ValueInt.FIVE.getValue(), R.string.cancel_window, 0);
        bookingPreference.setPreferencesMap(bookingMap);
        return bookingPreference;
    }

    private HashMap<String, Object> buildAdvertisementMap() {
        HashMap<String, Object> advertisementMap = new HashMap<>();
        advertisementMap.put(getResourceString(R.string.show_appListActivity), Prefs.getBoolean(getResourceString(R.string.show_appListActivity), false));
        // The list sizes and scroll counts default to Numbers.ZERO; the interval and advertisement
        // list size default to Numbers.FIVE.
        advertisementMap.put(getResourceString(R.string.AppListSize), Prefs.getIntOrDefault(getResourceString(R.string.AppListSize), Numbers.ZERO.getValue()));
        advertisementMap.put(getResourceString(R.string.ZoneListSize), Prefs.getIntOrDefault(getResourceString(R.string.ZoneListSize), Numbers.ZERO.getValue()));
        advertisementMap.put(getResourceString(R.string.advt_time_interval), Prefs.getIntOrDefault(getResourceString(R.string.advt_time_interval), Numbers.FIVE.getValue()));
        advertisementMap.put(getResourceString(R.string.AppList_scrollcount), Prefs.getIntOrDefault(getResourceString(R.string.AppList_scrollcount), Numbers.ZERO.getValue()));
        advertisementMap.put(getResourceString(R.string.ZoneList_scrollcount), Prefs.getIntOrDefault(getResourceString(R.string.ZoneList_scrollcount), Numbers.ZERO.getValue()));
        advertisementMap.put(getResourceString(R.string.advt_list_size), Prefs.getIntOrDefault(getResourceString(R.string.advt_list_size), Numbers.FIVE.getValue()));
        // For each AdSequenceEnum constant, its title key holds a string that defaults to empty
        // and its subtitle key holds a flag that defaults to false.
        for (int i = 0; i < AdSequenceEnum.values().length; i++) {
            advertisementMap.put(getResourceString(AdSequenceEnum.values()[i].getTitleRes()), Prefs.getStringOrDefault(getResourceString(AdSequenceEnum.values()[i].getTitleRes()), ""));
            advertisementMap.put(getResourceString(AdSequenceEnum.values()[i].getSubtitleRes()), Prefs.getBoolean(getResourceString(AdSequenceEnum.values()[i].getSubtitleRes()), false));
        }
        // Adds the ad visibility flag and four ad timing ints through putSettings, with 0 or
        // ValueInt.FIVE as defaults.
        putSettings(advertisementMap, R.string.ad_hidden, false, R.string.ad_repeat_count, 0, R.string.ad_start_delay, ValueInt.FIVE.getValue(),
                R.string.ad_duration, 0, R.string.ad_interval, ValueInt.FIVE.getValue());
        return advertisementMap;
    }

    private VisitorInfoPreference buildVisitorInfoPreference() {

        VisitorInfoPreference visitorInfoPreference = new VisitorInfoPreference();
        HashMap<String, Object> visitorInfoPreferenceMap = new HashMap<>();
        visitorInfoPreferenceMap.put(getResourceString(R.string.is_active), Prefs.getBoolean(getResourceString(R.string.is_active), false));
        // The visitor group defaults to Numbers.ONE, unlike the zone group, which defaults to
        // Numbers.ZERO.
        visitorInfoPreferenceMap.put(getResourceString(R.string.visitor_groupId), Prefs.getIntOrDefault(getResourceString(R.string.visitor_groupId), Numbers.ONE.getValue()));
        visitorInfoPreferenceMap.put(getResourceString(R.string.zoneGroupId), Prefs.getIntOrDefault(getResourceString(R.string.zoneGroupId), Numbers.ZERO.getValue()));
        visitorInfoPreferenceMap.put(getResourceString(R.string.visitor_info_layout), Prefs.getStringOrDefault(getResourceString(R.string.visitor_info_layout), getResourceString(R.string.card_layout)));
        visitorInfoPreferenceMap.put(getResourceString(R.string.card_list), Prefs.getIntOrDefault(getResourceString(R.string.card_list), GridList.GRID.getValue()));
        visitorInfoPreferenceMap.put(getResourceString(R.string.card_grid_size), Prefs.getIntOrDefault(getResourceString(R.string.card_grid_size), Numbers.SIX.getValue()));
        visitorInfoPreferenceMap.put(getResourceString(R.string.fontString), Prefs.getStringOrDefault(getResourceString(R.string.fontString), getResourceString(R.string.bold_font)));
        visitorInfoPreferenceMap.put(getResourceString(R.string.search_option), Prefs.getIntOrDefault(getResourceString(R.string.search_option), ProfileValue.VISITOR.getValue()));
        visitorInfoPreferenceMap.put(getResourceString(R.string.show_search), Prefs.getBoolean(getResourceString(R.string.show_search), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.cross_icon), Prefs.getBoolean(getResourceString(R.string.cross_icon), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.bookmark), Prefs.getBoolean(getResourceString(R.string.bookmark), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.selection_mode), Prefs.getBoolean(getResourceString(R.string.selection_mode), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.image_option), Prefs.getBoolean(getResourceString(R.string.image_option), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.is_active_field_one), Prefs.getBoolean(getResourceString(R.string.is_active_field_one), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.is_landscape), Prefs.getBoolean(getResourceString(R.string.is_landscape), false));
        visitorInfoPreferenceMap.put(getResourceString(R.string.is_active_field_two), Prefs.getBoolean(getResourceString(R.string.is_active_field_two), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.is_sidebar_offline), Prefs.getBoolean(getResourceString(R.string.is_sidebar_offline), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.show_detail_popup), Prefs.getBoolean(getResourceString(R.string.show_detail_popup), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.offline_image), Prefs.getBoolean(getResourceString(R.string.offline_image), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.show_date), Prefs.getBoolean(getResourceString(R.string.show_date), true));
        visitorInfoPreferenceMap.put(getResourceString(R.string.is_active_date_format), Prefs.getBoolean(getResourceString(R.string.is_active_date_format), true));
        // The detail fields and the date and time format strings all default to empty strings.
        visitorInfoPreferenceMap.put(getResourceString(R.string.detail_field_one), Prefs.getStringOrDefault(getResourceString(R.string.detail_field_one), ""));
        visitorInfoPreferenceMap.put(getResourceString(R.string.detail_field_two), Prefs.getStringOrDefault(getResourceString(R.string.detail_field_two), ""));
        visitorInfoPreferenceMap.put(getResourceString(R.string.date_format), Prefs.getStringOrDefault(getResourceString(R.string.date_format), ""));
        visitorInfoPreferenceMap.put(getResourceString(R.string.date_format_grouping), Prefs.getStringOrDefault(getResourceString(R.string.date_format_grouping), ""));
        visitorInfoPreferenceMap.put(getResourceString(R.string.date_format_separator), Prefs.getStringOrDefault(getResourceString(R.string.date_format_separator), ""));
        visitorInfoPreferenceMap.put(getResourceString(R.string.time_format), Prefs.getStringOrDefault(getResourceString(R.string.time_format), ""));
        // Only zone ids are copied from InfoTypeDataManager for this section;
        // applyVisitorInfoPreference saves them back with saveVisitorZoneSelection.
        visitorInfoPreference.setZoneId(infoTypeDataManager.getSelectedVisitorZoneIds());
        // This is the longest putSettings call, with key and default pairs of strings, ints and
        // flags. A default's Java type picks the getter, so a 0 written as "0" would make that key
        // read as a string.
        putSettings(visitorInfoPreferenceMap, R.string.VisitorStringFiveTag, getResourceString(R.string.txt_visitor_info),
                R.string.VisitorIntThreeTag, GridList.GRID.getValue(), R.string.VisitorIntFiveTag, ValueInt.SIX.getValue(), R.string.VisitorIntFourTag, 0,
                R.string.VisitorFlag3Tag, false, R.string.VisitorIntOneTag, ValueInt.ONE.getValue(), R.string.VisitorIntTWOTag, 0, R.string.VisitorStringTwoTag, "",
                R.string.VisitorFlag1Tag, true, R.string.VisitorFlag2Tag, true, R.string.VisitorFlag4Tag, false, R.string.VisitorFlag5Tag, true,
                R.string.VisitorFlag6Tag, true, R.string.VisitorFlag7Tag, true, R.string.VisitorFalg8Tag, true, R.string.VisitorFlag9Tag, true,
                R.string.VisitorFlag10Tag, true, R.string.VisitorFlag11Tag, true, R.string.VisitorFlag12Tag, true, R.string.VisitorFlag13Tag, true,
                R.string.VisitorFlag14Tag, true, R.string.VisitorStringOneTag, "", R.string.VisitorStringThreeTag, "", R.string.VisitorStringFourTag, "",
                R.string.VisitorStringsixTag, "", R.string.VisitorstringSevenTag, "");
        visitorInfoPreference.setPreferencesMap(visitorInfoPreferenceMap);
        return visitorInfoPreference;
    }

    private ZoneSummaryPreference buildZoneSummaryPreference() {
        ZoneSummaryPreference zoneSummaryPreference = new ZoneSummaryPreference();
        HashMap<String, Object> zoneSummaryMap = new HashMap<>();
        zoneSummaryMap.put(getResourceString(R.string.zoneGroup), Prefs.getIntOrDefault(getResourceString(R.string.zoneGroup), Numbers.ZERO.getValue()));
        zoneSummaryMap.put(getResourceString(R.string.zone_activity_group), Prefs.getIntOrDefault(getResourceString(R.string.zone_activity_group), Numbers.ZERO.getValue()));
        // The page size defaults to Numbers.FIVE, and the button icon defaults to the
        // default_big_btn resource string.
        zoneSummaryMap.put(getResourceString(R.string.pageSize), Prefs.getIntOrDefault(getResourceString(R.string.pageSize), Numbers.FIVE.getValue()));
        zoneSummaryMap.put(getResourceString(R.string.button_img_size), Prefs.getBoolean(getResourceString(R.string.button_img_size), true));
        zoneSummaryMap.put(getResourceString(R.string.button_icon), Prefs.getStringOrDefault(getResourceString(R.string.button_icon), getResourceString(R.string.default_big_btn)));
        // The zone summary selection is copied here, and applyZoneSummaryPreference passes it to
        // saveZoneSelection.
        zoneSummaryPreference.setZoneId(infoTypeDataManager.getSelectedZoneIds());
        // Adds the title string, one flag and two ints for the zone summary through putSettings.
        putSettings(zoneSummaryMap, R.string.zoneSummaryOneTag, getResourceString(R.string.reader_zone_summary), R.string.zoneSummaryFlag1Tag, true,
                R.string.zoneSummaryIntOneTag, 0, R.string.zoneSummaryIntTwoTag, ValueInt.FIVE.getValue());
        zoneSummaryPreference.setPreferencesMap(zoneSummaryMap);
        return zoneSummaryPreference;
    }

    private ExhibitionPreference buildExhibitionPreference() {
        ExhibitionPreference exhibitionPreference = new ExhibitionPreference();
        HashMap<String, Object> exhibitionMap = new HashMap<>();
        exhibitionMap.put(getResourceString(R.string.expo_list_group), Prefs.getIntOrDefault(getResourceString(R.string.expo_list_group), Numbers.ZERO.getValue()));
        exhibitionMap.put(getResourceString(R.string.expo_group), Prefs.getIntOrDefault(getResourceString(R.string.expo_group), Numbers.ZERO.getValue()));
        exhibitionMap.put(getResourceString(R.string.expo_slider_time), Prefs.getIntOrDefault(getResourceString(R.string.expo_slider_time), Numbers.FIVE.getValue()));
        exhibitionMap.put(getResourceString(R.string.is_reservable_exhibitions), Prefs.getBoolean(getResourceString(R.string.is_reservable_exhibitions), false));
        exhibitionMap.put(getResourceString(R.string.show_current_activity), Prefs.getBoolean(getResourceString(R.string.show_current_activity), false));
        exhibitionMap.put(getResourceString(R.string.show_expo_header), Prefs.getBoolean(getResourceString(R.string.show_expo_header), false));
        exhibitionMap.put(getResourceString(R.string.filter_show), Prefs.getBoolean(getResourceString(R.string.filter_show), true));
        exhibitionMap.put(getResourceString(R.string.expo_list_layout), Prefs.getStringOrDefault(getResourceString(R.string.expo_list_layout), getResourceString(R.string.default_layout)));
        // The time frame defaults to ExhibitionDisplay.AVAILABLE, the same value used as the
        // default for the exhibitint3Tag key below.
        exhibitionMap.put(getResourceString(R.string.timeFrame), Prefs.getIntOrDefault(getResourceString(R.string.timeFrame), ExhibitionDisplay.AVAILABLE.getValue()));
        exhibitionMap.put(getResourceString(R.string.expo_time_display), Prefs.getStringOrDefault(getResourceString(R.string.expo_time_display), getResourceString(R.string.time_display_under_list1)));
        exhibitionMap.put(getResourceString(R.string.expo_information_display), Prefs.getStringOrDefault(getResourceString(R.string.expo_information_display), getResourceString(R.string.Expo_info_under_list1)));
        exhibitionMap.put(getResourceString(R.string.full_description), Prefs.getStringOrDefault(getResourceString(R.string.full_description), getResourceString(R.string.show_big_screen)));
        // Three id lists are stored on ExhibitionPreference: exhibitions, target groups and
        // exhibition types.
        exhibitionPreference.setExhibitionId(infoTypeDataManager.getSelectedExpositionIds());
        exhibitionPreference.setExhibitionTargetGroupId(infoTypeDataManager.getSelectedAudienceIds());
        exhibitionPreference.setExhibitionTypeId(infoTypeDataManager.getSelectedExpositionTypeIds());
        // Adds the exhibition title, three more display strings with resource defaults, four flags
        // and three ints through putSettings.
        putSettings(exhibitionMap, R.string.exhibitstring1Tag, getResourceString(R.string.pref_title_default_value), R.string.exhibitFlag1Tag, false,
                R.string.exhibitint3Tag, ExhibitionDisplay.AVAILABLE.getValue(), R.string.exhibitFlag3Tag, true, R.string.exhibitFlag2Tag, true,
                R.string.exhibitFlag4Tag, true, R.string.exhibitint1Tag, 0, R.string.exhibitint2Tag, ValueInt.FIVE.getValue(),
                R.string.exhibitstring2Tag, getResourceString(R.string.first_default), R.string.exhibitstring3Tag, getResourceString(R.string.second_default),
                R.string.exhibitstring4Tag, getResourceString(R.string.third_default));
        exhibitionPreference.setPreferencesMap(exhibitionMap);
        return exhibitionPreference;
    }

    /**
     * Returns the free bytes on the data partition as available blocks times block size.
     */
    private long getAvailableStorage() {

        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long availableBlocks;

        // API 18 and above use the long getters. Older releases use the int getters, whose results
        // widen to long on assignment, so the product is computed in long: 3,000,000 blocks of
        // 4096 bytes gives 12,288,000,000 without int overflow.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        } else {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        }

        return availableBlocks * blockSize;
    }

    /**
     * Reads the whole file line by line and appends a newline after every line, the last one
     * included, then decrypts the joined text. Any IOException, including a missing file, is
     * ignored, and whatever was read so far is passed to AES.decrypt, even if nothing was read.
     */
    private String readConfigFile() {
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        File file = new File(root, configDirectory + "/" + configFileName);
        StringBuilder sb = new StringBuilder();

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            br.close();
        } catch (IOException e) {
        } finally {
            if (br != null) try { br.close(); } catch (IOException ignored) {}
        }
        // loadConfigurations treats a null or empty decrypted result as no stored settings.
        return AES.decrypt(sb.toString());
    }

    /**
     * Puts the settings that the admin pages read and write, each as Prefs holds it under its key,
     * else its default. Takes key resources each followed by its default, whose type is the type
     * the setting is stored as.
     */
    private void putSettings(HashMap<String, Object> map, Object... keysAndDefaults) {
        // Walks the arguments two at a time: the element at i is a key resource id and the element
        // at i + 1 is its default. The count must be even and every even slot must be an Integer,
        // or the cast or the i + 1 index throws. For example, ad_hidden, false then
        // ad_repeat_count, 0 reads the first with getBoolean and the second with getIntOrDefault.
        for (int i = 0; i < keysAndDefaults.length; i += 2) {
            String key = getResourceString((Integer) keysAndDefaults[i]);
            Object value = keysAndDefaults[i + 1];
            if (value instanceof Boolean) {
                value = Prefs.getBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                value = Prefs.getIntOrDefault(key, (Integer) value);
            } else {
                // Any other default goes to getStringOrDefault, and a default that is not a String
                // fails the cast.
                value = Prefs.getStringOrDefault(key, (String) value);
            }
            map.put(key, value);
        }
    }

    /**
     * Resolves a resource id through the app context's resources. The map keys and resource-based
     * defaults built in this class pass through here.
     */
    private String getResourceString(int resId) {
        return AppController.getContext().getResources().getString(resId);
    }

    /**
     * Picks the default for the general orientation setting: the Landscape value when
     * Utility.isTablet reports a tablet, the Portrait value otherwise.
     */
    private int getOrientation() {
        int result = Orientation.Portrait.getValue();
        if (Utility.isTablet())
            result = Orientation.Landscape.getValue();
        return result;
    }

    /**
     * Callback that prepareStorage receives and stores in the listener field.
     */
    public interface ConfigurationFileOperationListener {
        void onStorageReady();
    }

}
