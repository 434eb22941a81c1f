package com.renvanor.infoplay.remote.management.admin.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.database.ActivityData;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.database.ReaderData;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.AdSequenceEnum;
import com.renvanor.infoplay.enums.GridList;
import com.renvanor.infoplay.enums.HomeValue;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.ProfileValue;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.remote.management.admin.dto.VisitorPreferenceDTO;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ro.polak.http.servlet.HttpServlet;

/**
 * Page helpers shared by the admin servlets, the app's strings, and the selections a session has
 * made but not yet applied.
 */
public class CommonMethod {

    // Selections of the current admin session; LoginServlet clears them.
    public static ArrayList<String> activityIds;
    public static ArrayList<String> selectedActivityIds;
    public static ArrayList<String> selectedPlaceIds;
    public static ArrayList<String> selectedExhibitionIds;
    public static ArrayList<String> summaryZoneIds;
    public static ArrayList<String> visitorZoneIds;
    public static ArrayList<String> readerIds;
    public static Boolean defaultVisitorDataSelected;
    public static Boolean customVisitorDataSelected;
    public static boolean visitorDefaultFlag;
    public static boolean visitorCustomFlag;
    public static LinkedHashMap<Object, Object> savedValues = new LinkedHashMap<>();
    public static Object savedSelection;
    public static Object savedFilter;
    public static Object savedSettings;
    public static Object savedState;
    public static Object savedOptions;

    /**
     * Images uploaded but not yet applied: advertisement slots 0 to 3, and the custom profile
     * picture under PROFILE_IMAGE.
     */
    public static LinkedHashMap<Integer, String> imageCache = new LinkedHashMap<>();
    private static final int PROFILE_IMAGE = 5;

    private static final SearchInfo visitorSearchInfo = new SearchInfo();

    public static String getResourceString(int resId) {
        return AppController.getContext().getResources().getString(resId);
    }

    /** The pages keep nothing of the servlet they serve. */
    public void setServlet(HttpServlet servlet) {
    }

    /**
     * Replaces &, <, >, " and ' with entities, so text cannot open a tag or end a quoted
     * attribute. A null value prints as "null".
     */
    public static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_' || c == '.') {
                out.append(c);
            } else {
                out.append("\\u").append(Integer.toHexString(0x10000 | c).substring(1));
            }
        }
        return out.toString();
    }

    public static SearchInfo getVisitorSearchInfo() {
        return visitorSearchInfo;
    }

    /** Nothing depends on whether a restart is under way. */
    public static void setRestarting(boolean value) {
    }

    /**
     * Ids sent by a page, as "1,2,3" or ["1","2","3"].
     */
    public static ArrayList<String> parseIdList(String value) {
        ArrayList<String> ids = new ArrayList<>();
        if (value == null) {
            return ids;
        }
        for (String id : value.replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * The src of an img for a file on the device: the file inlined as a data URI, or empty when
     * it can't be read.
     */
    public static String toImageSrc(String path) {
        if (path == null || path.isEmpty() || path.startsWith("data:")) {
            return path == null ? "" : path;
        }
        try {
            byte[] data = Utility.readBytes(new File(path));
            String mime = path.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
            return "data:" + mime + ";base64," + Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Applies the image uploaded for an advertisement slot: it is saved as a file and the slot
     * points at it, enabled.
     */
    public static void putOption(Integer slot, String image) {
        String path = saveImage(image, new File(AppController.getContext().getExternalFilesDir(null), "advertisement_" + slot));
        if (image != null && image.startsWith("data:") && path.isEmpty()) {
            return;
        }
        AdSequenceEnum ad = AdSequenceEnum.values()[slot];
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(getResourceString(ad.getTitleRes()), path);
        AppController.getInstance().getConfigurations().getAdvertisementPreference().put(getResourceString(ad.getSubtitleRes()), true);
    }

    /**
     * Applies the uploaded custom profile picture: it becomes the file the visitor screen shows.
     */
    public static void putSpecialOption(String image) {
        saveImage(image, new File(new VisitorPreferenceDTO().getProfilePhotoPath()));
    }

    /**
     * Writes an uploaded image (a data URI) to the file; any other value is taken as a path
     * already on the device and returned as it is.
     */
    private static String saveImage(String image, File file) {
        if (image == null || !image.startsWith("data:")) {
            return image;
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT));
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Starts the app again from the splash screen in a new task, with no screen picked from the
     * menu yet, as a new start of the app. Unless a fresh start is required, the login that
     * follows uses the saved credentials, as after a crash.
     */
    public static void restartApp(final boolean freshStart) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.selectedHome = -1;
                Intent intent = new Intent(AppController.getContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (!freshStart) {
                    intent.putExtra(Global.extraRestartKey, Global.extraRestartValue);
                }
                AppController.getContext().startActivity(intent);
            }
        });
    }

    private InfoTypeDataManager dataManager() {
        return InfoTypeDataManager.getInstance(AppController.getContext());
    }

    public ArrayList<PlaceData> getPlaces() {
        return dataManager().buildPlaceDataList();
    }

    /**
     * The activities the places allow.
     */
    public ArrayList<TitleData> getActivities(ArrayList<String> placeIds) {
        return placeIds == null ? new ArrayList<TitleData>() : dataManager().buildTitlesForPlaces(placeIds);
    }

    /**
     * The activities of the places this session selected, else of the saved place selection.
     */
    public ArrayList<TitleData> getActivities() {
        return getActivities(selectedPlaceIds != null ? selectedPlaceIds : dataManager().getSelectedPlaceIds());
    }

    public ArrayList<TitleData> getActivitiesByIds(ArrayList<String> ids) {
        ArrayList<TitleData> titles = new ArrayList<>();
        for (ActivityData activity : dataManager().buildActivityMap().values()) {
            if (ids.contains(activity.getId())) {
                titles.add(new TitleData(activity.getId(), activity.getName(), activity.isSelected()));
            }
        }
        return titles;
    }

    public ArrayList<ZoneData> getAllZones() {
        ArrayList<ZoneData> zones = dataManager().buildZoneDataList();
        return zones == null ? new ArrayList<ZoneData>() : zones;
    }

    /**
     * The readers of a zone, as the visitor screen's settings list them.
     */
    public ArrayList<TitleData> getReadersForZone(String zoneCode) {
        ArrayList<TitleData> readers = new ArrayList<>();
        List<ReaderData> list = dataManager().getReaderDataList(zoneCode);
        if (list != null) {
            for (ReaderData reader : list) {
                readers.add(new TitleData(reader.getReaderName(), reader.getReaderAddress(), reader.isEnabled()));
            }
        }
        return readers;
    }

    public List<Exposition> getExpositions() {
        List<Exposition> expositions = dataManager().getExpositions();
        return expositions == null ? new ArrayList<Exposition>() : expositions;
    }

    /**
     * Radio buttons named after the setting, one for each value of the list kind:
     * 1 home screen, 2 language, 3 theme, 4 orientation, 5 view mode, 6 number of visitors,
     * 7 profile picture, 8 occupancy period.
     */
    public String buildOptionList(int kind, String name, Object selected) {
        LinkedHashMap<String, String> options = new LinkedHashMap<>();
        switch (kind) {
            case 1:
                for (HomeValue value : HomeValue.values()) {
                    options.put(String.valueOf(value.getValue()), value.getTitle());
                }
                break;
            case 2:
                options.put(getResourceString(R.string.english), getResourceString(R.string.language_english));
                options.put(getResourceString(R.string.dutch), getResourceString(R.string.language_dutch));
                options.put(getResourceString(R.string.french), getResourceString(R.string.language_french));
                options.put(getResourceString(R.string.german), getResourceString(R.string.language_german));
                break;
            case 3:
                for (ThemeOptions value : ThemeOptions.values()) {
                    options.put(String.valueOf(value.getValue()), value.getLabel());
                }
                break;
            case 4:
                for (Orientation value : Orientation.values()) {
                    options.put(String.valueOf(value.getValue()), value.getLabel());
                }
                break;
            case 5:
                for (GridList value : GridList.values()) {
                    options.put(String.valueOf(value.getValue()), value.getLabel());
                }
                break;
            case 6:
                for (ValueInt value : new ValueInt[]{ValueInt.ONE, ValueInt.TWO, ValueInt.FOUR, ValueInt.SIX}) {
                    options.put(String.valueOf(value.getValue()), String.valueOf(value.getValue()));
                }
                break;
            case 7:
                for (ProfileValue value : ProfileValue.values()) {
                    options.put(String.valueOf(value.getValue()), value.getLabel());
                }
                break;
            default:
                options.put(String.valueOf(ValueInt.TWENTY_FOUR.getValue()), getResourceString(R.string.twenty_four_hours));
                options.put(String.valueOf(ValueInt.ONE.getValue()), getResourceString(R.string.one_hour));
                options.put(String.valueOf(ValueInt.FOUR.getValue()), getResourceString(R.string.four_hours));
                options.put(String.valueOf(ValueInt.EIGHT.getValue()), getResourceString(R.string.eight_hours));
                break;
        }
        StringBuilder html = new StringBuilder();
        for (String value : options.keySet()) {
            html.append("<div class=\"radio\"><label><input type=\"radio\" name=\"").append(name)
                    .append("\" value=\"").append(TextUtils.htmlEncode(value)).append('"')
                    .append(value.equals(String.valueOf(selected)) ? " checked" : "").append("> ")
                    .append(TextUtils.htmlEncode(options.get(value))).append("</label></div>");
        }
        return html.toString();
    }

    /**
     * A select of the numbers 0 to count - 1, with its unit after it.
     */
    public String buildNumberSelect(int count, String unit, String name, int selected) {
        StringBuilder html = new StringBuilder("<select name=\"" + name + "\" id=\"" + name + "\">");
        for (int i = 0; i < count; i++) {
            html.append("<option value=\"").append(i).append('"').append(i == selected ? " selected" : "")
                    .append('>').append(i).append("</option>");
        }
        return html.append("</select> ").append(unit).toString();
    }

    public String buildTextField(String id, String name, String value) {
        return "<input type=\"text\" class=\"form-control\" id=\"" + id + "\" name=\"" + name + "\" value=\""
                + TextUtils.htmlEncode(value == null ? "" : value) + "\">";
    }

    /**
     * What the visitor zone page filters its rows with.
     */
    public static class SearchInfo {
        private String searchKey = "";

        public String getSearchKey() {
            return searchKey;
        }
    }
}
