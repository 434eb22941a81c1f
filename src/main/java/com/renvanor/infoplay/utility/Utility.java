/*
 * Static helpers used across the screens, plus a lazily created singleton for a few instance
 * methods: network and registration checks, the device-info upload and progress dialogs. Most
 * helpers reach the application context through AppController and stored settings through Prefs.
 * Date helpers parse with DateUtils and format with US-locale patterns, and give "" for text they
 * can't read. deviceInfoValues and deviceInfoHost feed both logDeviceInfo's Retrofit call and
 * UploadLogFileManager's multipart upload. The cipher helpers must use the same transformation and
 * key derivation in both directions for the socket's answers to decode.
 */
package com.renvanor.infoplay.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.log.DeviceInfoValues;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.RequestType;
import com.renvanor.infoplay.manager.UserManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.response.LogDeviceInfoResponse;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers shared by the screens: theme and language, device and network state, messages,
 * dates as the back end sends them, files of the app, and the real-time socket's cipher.
 */
public class Utility {

    private static final String TAG = "InfoPlay";
    /**
     * Created on the first getInstance call; it holds no fields of its own, so it only serves as
     * the receiver for the non-static methods.
     */
    private static Utility instance;

    /**
     * synchronized, so two threads calling at the same moment can't create two instances.
     */
    public static synchronized Utility getInstance() {
        if (instance == null) {
            instance = new Utility();
        }
        return instance;
    }

    /*---------------------------------------------------------------------------
                                Logging
    ---------------------------------------------------------------------------*/

    public static void log(int priority, String message) {
        // String.valueOf logs a null message as the text "null".
        Log.println(priority, TAG, String.valueOf(message));
    }

    public static void logInfo(String message) {
        log(Log.INFO, message);
    }

    public static void logException(String message, Exception e) {
        // Logs at error level together with the exception's stack trace.
        Log.e(TAG, message, e);
    }

    /**
     * Records the screen that is shown with the analytics service.
     */
    public static void trackScreen(Fragment fragment) {
        Bundle bundle = new Bundle();
        // The fragment's simple class name is reported as the screen name, so renaming the class
        // changes what the analytics show.
        bundle.putString("screen_name", fragment.getClass().getSimpleName());
        AppController.getAnalytics().logEvent("screen_view", bundle);
    }

    /*---------------------------------------------------------------------------
                                Theme, language, device
    ---------------------------------------------------------------------------*/

    /**
     * The theme chosen in the settings (ThemeOptions, default Regal Blue Light); each option's
     * style resource has the option's name. Call before setContentView.
     */
    public static void applyTheme(Activity activity) {
        // The stored int is matched against each option's getValue, not its ordinal; with nothing
        // stored, the Regal Blue Light value is used.
        int theme = Prefs.getIntOrDefault(activity.getString(R.string.theme_position),
                ThemeOptions.Theme_Regal_Blue_Light.getValue());
        for (ThemeOptions option : ThemeOptions.values()) {
            if (option.getValue() == theme) {
                // The style is looked up at run time by the enum constant's name; when no style
                // has that name the lookup gives 0 and the current theme stays.
                int style = activity.getResources().getIdentifier(option.name(), "style", activity.getPackageName());
                if (style != 0) {
                    activity.setTheme(style);
                }
            }
        }
    }

    /**
     * The language chosen in the settings (a code such as "nl" or "fr_BE", default English), for
     * the activity and the application's resources.
     */
    public static void applyLocale(Activity activity) {
        String language = Prefs.getStringOrDefault(activity.getString(R.string.language),
                activity.getString(R.string.english));
        // Splits on underscore or hyphen: "fr_BE" and "fr-BE" give language "fr" and country "BE",
        // while "nl" gives a language alone; any third part is ignored.
        String[] parts = language.split("[_-]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
        // Also changes the JVM default locale, which deviceInfoValues later reports as the country
        // and language.
        Locale.setDefault(locale);
        // Both the activity's resources and the application's are updated, so strings read through
        // AppController.getContext come in the chosen language too.
        for (Resources resources : new Resources[]{activity.getResources(), AppController.getContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static void initActivity(Activity activity) {
        // Theme first, then locale; both have to run before the activity inflates its views.
        applyTheme(activity);
        applyLocale(activity);
    }

    private static Resources resources() {
        return AppController.getContext().getResources();
    }

    /**
     * At least 600 dp on the shorter side.
     */
    public static boolean isTablet() {
        // smallestScreenWidthDp doesn't change with rotation, so a device counts as a tablet in
        // either orientation.
        return resources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeDevice() {
        // The mask keeps only the size bits of screenLayout; both LARGE and XLARGE pass the check.
        int size = resources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True when the device's natural orientation, rotation 0, is landscape.
     */
    public static boolean isLandscapeDevice() {
        WindowManager windowManager = (WindowManager) AppController.getContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean landscape = resources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // A display turned 90 or 270 degrees shows the opposite of its natural orientation.
        // Example: rotation 90 while in portrait gives turned=true and landscape=false, so true;
        // rotation 0 while in landscape also gives true.
        return landscape != turned;
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token to hide the keyboard from, so the call does
        // nothing.
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Starts the app again from the splash screen in a new task.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, SplashActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every activity of the old task, so Back can't
        // return to the screens from before the restart.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void clearCache() {
        new DirectoryCleaner(AppController.getContext().getCacheDir()).clean();
    }

    /*---------------------------------------------------------------------------
                                Network and device registration
    ---------------------------------------------------------------------------*/

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) AppController.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers treat both cases as
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE"... or "NONE".
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        // The type name is reported only for a connected network; one that is still connecting
        // counts as NONE.
        return info != null && info.isConnected() && info.getTypeName() != null ? info.getTypeName() : "NONE";
    }

    /**
     * A back end is set up: the service URL and the shop id are stored.
     */
    public boolean isDeviceRegistered() {
        // Both stored values must be non-empty; if either one is missing, the device counts as
        // unregistered.
        return !Prefs.getStringOrDefault(AppController.getResourceString(R.string.server_url), "").isEmpty()
                && !Prefs.getStringOrDefault(AppController.getResourceString(R.string.account_id), "").isEmpty();
    }

    /**
     * Sends this device's details to the device-info service, the test host for a debuggable
     * build; a failure is only logged.
     */
    public void logDeviceInfo() {
        // Offline, nothing is sent and nothing is logged.
        if (!isNetworkConnected()) {
            return;
        }
        // Builds a new Retrofit client for each call, aimed at deviceInfoHost; Manager builds the
        // request body from deviceInfoValues.
        ApiClient.newClient(deviceInfoHost()).create(ApiInterface.class)
                .saveUserAppInfoWithFile("application/json", Manager.getInstance().buildSaveDeviceInfoRequest(deviceInfoValues()))
                .enqueue(new Callback<LogDeviceInfoResponse>() {
                    @Override
                    public void onResponse(Call<LogDeviceInfoResponse> call, Response<LogDeviceInfoResponse> response) {
                        // Every HTTP answer lands here, error codes included, and is logged with
                        // its status; only transport failures reach onFailure.
                        log(Log.INFO, "Device info sent: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<LogDeviceInfoResponse> call, Throwable t) {
                        log(Log.ERROR, "Device info not sent: " + t);
                    }
                });
    }

    /**
     * The device-info service: the system property infoplay.deviceInfoHost when set (a run on this
     * machine points it at the back-end stand-in), else the test host for a debuggable build, else
     * the release host.
     */
    static String deviceInfoHost() {
        // A non-empty system property overrides the build type.
        String host = System.getProperty("infoplay.deviceInfoHost");
        if (host != null && !host.isEmpty()) {
            return host;
        }
        // FLAG_DEBUGGABLE is read from the installed application's flags at run time, so it
        // follows how the package was built.
        boolean debug = (AppController.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return (debug ? RequestType.DEBUG_LOG_DEVICE_INFO : RequestType.RELEASE_LOG_DEVICE_INFO).getPath();
    }

    static DeviceInfoValues deviceInfoValues() {
        Context context = AppController.getContext();
        // Both stay "" when the package lookup fails, and the record is still built.
        String versionName = "", installed = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            // firstInstallTime is milliseconds since the epoch; the formatter shows it in the
            // device's default time zone.
            installed = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(new Date(info.firstInstallTime));
        } catch (Exception e) {
            log(Log.ERROR, "deviceInfoValues: " + e);
        }
        String mac = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null) {
            // String.valueOf turns a null address from the system into the text "null".
            mac = String.valueOf(wifi.getConnectionInfo().getMacAddress());
        }
        // The argument order must match the DeviceInfoValues constructor; the second value is
        // always empty here.
        return new DeviceInfoValues(
                UserManager.getInstance().getUserName(), "",
                Prefs.getStringOrDefault(AppController.getResourceString(R.string.ups_auth_user), ""),
                AppController.getResourceString(R.string.app_name), context.getPackageName(), installed,
                Prefs.getStringOrDefault(AppController.getResourceString(R.string.system_version), ""),
                Build.MANUFACTURER + " " + Build.MODEL, mac, "Android " + Build.VERSION.RELEASE,
                Locale.getDefault().getCountry(), Locale.getDefault().getLanguage(), versionName, Global.BUILD_NUMBER);
    }

    /**
     * Four numbers 0 to 255 separated by dots.
     */
    public static boolean isValidIpAddress(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    /*---------------------------------------------------------------------------
                                Messages and dialogs
    ---------------------------------------------------------------------------*/

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog with the message and an OK button.
     */
    public static void showWarning(Activity activity, String message) {
        // The OK button has no listener; tapping it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlertDialog(Activity activity, String title, String message, int iconRes,
                                       String positiveText, DialogInterface.OnClickListener positiveListener,
                                       String negativeText, DialogInterface.OnClickListener negativeListener,
                                       boolean cancelable) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setIcon(iconRes)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .setCancelable(cancelable)
                .show();
    }

    /**
     * Explains why the permissions are needed; OK asks for them again, Cancel closes the screen.
     */
    public static void showPermissionRationale(String title, String message, final String[] permissions,
                                               final int requestCode, final Activity activity) {
        // Icon 0 means no icon. The dialog can't be cancelled, so the user has to choose OK or
        // Cancel.
        showAlertDialog(activity, title, message, 0, activity.getString(android.R.string.ok),
                (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode),
                activity.getString(android.R.string.cancel), (dialog, which) -> activity.finish(), false);
    }

    /**
     * A "loading" dialog, not shown yet.
     */
    public ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(R.string.loading));
        // Not cancelable, so the caller has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public ProgressDialog showProgressDialog(Activity activity) {
        ProgressDialog dialog = createProgressDialog(activity);
        dialog.show();
        return dialog;
    }

    /*---------------------------------------------------------------------------
                                Dates from the back end
    ---------------------------------------------------------------------------*/

    private static String reformat(String date, String pattern) {
        Date parsed = DateUtils.parse(date);
        // The US locale keeps digits and separators the same in whatever language is set; a date
        // that can't be parsed gives "".
        return parsed == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(parsed);
    }

    /**
     * The date and time without fraction or offset: "2024-05-01T10:00:00.000+02:00" gives
     * "2024-05-01T10:00:00". Shorter text is returned as it is.
     */
    public static String normalizeDate(String date) {
        // Keeps the first 19 characters, the length of yyyy-MM-ddTHH:mm:ss; null, and text of 19
        // characters or fewer, come back unchanged.
        return date != null && date.length() > 19 ? date.substring(0, 19) : date;
    }

    public static String formatDateTime(String date) {
        return reformat(date, "dd-MM-yyyy HH:mm:ss");
    }

    public static String formatDateSlash(String date) {
        return reformat(date, "dd/MM/yyyy");
    }

    public static String formatUsDate(String date) {
        return reformat(date, "MM/dd/yyyy");
    }

    /**
     * Digits only, for file names: "20240501100000".
     */
    public static String formatFileTimestamp(String date) {
        return reformat(date, "yyyyMMddHHmmss");
    }

    /**
     * Whole years from the birth date to today; 0 when the date is unreadable.
     */
    public static int calculateAge(String birthDate) {
        Date parsed = DateUtils.parse(birthDate);
        if (parsed == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(parsed);
        Calendar today = Calendar.getInstance();
        // Takes the difference in years and lowers it by one when this year's birthday hasn't come
        // yet. Example: born 2000-06-15, today 2024-05-01: 24, and May comes before June, so 23.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birth date in the future would give a negative count, so the result is clamped to 0.
        return Math.max(age, 0);
    }

    /*---------------------------------------------------------------------------
                                Files, JSON, pictures
    ---------------------------------------------------------------------------*/

    /**
     * Writes the text to the named file in the app's files directory, replacing it.
     */
    public static void writeToFile(String content, Context context, String fileName) {
        // try-with-resources closes the stream even when the write fails; errors are only logged,
        // so the caller can't tell that a write failed.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(Log.ERROR, "writeToFile " + fileName + ": " + e);
        }
    }

    /**
     * The named file of the app's files directory, or "" when it doesn't exist.
     */
    public static String readFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file and a failed read both give "", the same result as an empty file.
        if (!file.exists()) {
            return "";
        }
        try {
            return new String(readBytes(file), StandardCharsets.UTF_8);
        } catch (Exception e) {
            log(Log.ERROR, "readFile " + fileName + ": " + e);
            return "";
        }
    }

    /** The whole content of a file. */
    public static byte[] readBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length the file reports when it is opened.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read may return fewer bytes than asked for, so the loop goes on until the buffer
                // is full or the stream ends.
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    // If the stream ends early, only the bytes actually read are returned.
                    return Arrays.copyOf(data, read);
                }
                read += n;
            }
            return data;
        }
    }

    /**
     * A copy that shares nothing with the original (through JSON).
     */
    public static Object deepCopy(Object object) {
        if (object == null) {
            return null;
        }
        Gson gson = new Gson();
        // Round trip through Gson using the runtime class; fields Gson skips, such as transient
        // ones, come back with their default values.
        return gson.fromJson(gson.toJson(object), object.getClass());
    }

    public static JSONObject toJsonObject(Object object) throws Exception {
        // Gson writes the object as text and org.json parses that text, so the keys follow Gson's
        // field naming.
        return new JSONObject(new Gson().toJson(object));
    }

    /**
     * Decodes the picture scaled down by a power of two while its shorter side stays at least
     * minSize; square crops it to the middle square.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int minSize, boolean square) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size. The stream is opened again for the second
        // pass because the first one has been consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // Doubles the sample size while the shorter side divided by the next sample size is still
        // at least minSize. Example: 4000x3000 with minSize 500: 3000/2=1500 passes, 3000/4=750
        // passes, 3000/8=375 fails, so sample is 4 and the shorter side comes out at about 750.
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= minSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (square && bitmap != null && bitmap.getWidth() != bitmap.getHeight()) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Centres the crop: for 800x600 the side is 600, the x offset (800-600)/2=100 and the
            // y offset 0.
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        return bitmap;
    }

    /**
     * The picture is at least minHeight pixels high.
     */
    public static boolean checkImageHeight(Context context, Bitmap bitmap, int minHeight) {
        // A null bitmap counts as too low.
        return bitmap != null && bitmap.getHeight() >= minHeight;
    }

    /*---------------------------------------------------------------------------
                                Real-time socket cipher
    ---------------------------------------------------------------------------*/

    /**
     * DES key of the real-time socket: the first 8 bytes of the key text, padded with zeros.
     */
    private static SecretKeySpec desKey(String key) {
        // Works in UTF-8 bytes, so a non-ASCII character uses several of the 8 key bytes; a null
        // key is treated like an empty one.
        byte[] bytes = Arrays.copyOf((key == null ? "" : key).getBytes(StandardCharsets.UTF_8), 8);
        return new SecretKeySpec(bytes, "DES");
    }

    /**
     * Encrypts a request to the real-time socket with the key stored under encryptionKey, the
     * key its answers are decrypted with.
     */
    public static byte[] encryptDes(String text) throws Exception {
        String key = Prefs.getStringOrDefault(AppController.getResourceString(R.string.encryptionKey), "");
        // Same transformation as decrypt, which must match for answers to decode. PKCS5 padding
        // makes the output a multiple of 8 bytes, one to eight bytes longer than the input.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, desKey(key));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes its key as an argument instead of reading Prefs; doFinal throws when the data isn't a
     * whole number of 8-byte blocks or the padding doesn't check out, as happens with a different
     * key.
     */
    public static String decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, desKey(key));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
