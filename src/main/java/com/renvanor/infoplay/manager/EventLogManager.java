/*
 * Writes a timestamped plain-text event log to a per-session file under the app's external
 * Documents folder, and forwards a few event codes to an analytics logger. startTracking creates
 * the file, writes a header and stores the file's relative path in Prefs; appendToLogFile reads
 * that path back on every write, so the header step must run before any entry can land in the
 * right file. Entries from logMessage and logEvent are written on RxJava computation threads,
 * while the header, session info and start/stop markers are written on the caller's thread. The
 * trackingEnabled flag gates only logEvent's file entries, not analytics and not logMessage.
 */
package com.renvanor.infoplay.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.utility.DateUtils;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventLogManager {

    /**
     * Created eagerly when the class loads, so AppController must already supply a context and
     * preferences at the first getInstance call.
     */
    private final static EventLogManager instance = new EventLogManager();
    private final SimpleDateFormat dateFormat;
    private final Context context;
    private boolean trackingEnabled;

    public static EventLogManager getInstance() {
        return instance;
    }

    private EventLogManager() {
        this.context = AppController.getContext();
        // Time of day only, for example 14:05:09.042. SimpleDateFormat is not thread-safe; every
        // use here is inside a synchronized instance method, which serializes the formatting.
        this.dateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        // The flag persists across launches. When it is set, the first getInstance call writes a
        // fresh header and start marker.
        this.trackingEnabled = Prefs.getBoolean(AppController.getInstance().getResources().getString(R.string.event_Log_tracking), false);
        if (trackingEnabled)
            startTracking();
    }

    /**
     * Only the subscription is synchronized here; the write itself runs later on a computation
     * thread. appendToLogFile is synchronized, so two writes never interleave within the file. The
     * Boolean result of the write is discarded.
     */
    private synchronized void writeLogAsync(String message) {
        Observable.just(message)
                .subscribeOn(Schedulers.computation())
                .map(this::writeEntry)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Sends a "select_content" event whose item_id is the event label and whose item_name is the
     * caller's description.
     */
    private void sendSelectContentEvent(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", key);
        bundle.putString("item_name", value);
        AppController.getAnalytics().logEvent("select_content", bundle);
    }

    private void writeLogHeader() {
        // The directory is created if needed. It is the base from appendToLogFile plus the
        // InfoPlay/EventLogs subfolder.
        File dir = new File(context.getExternalFilesDir("Documents").toString() + "//InfoPlay/EventLogs");
        dir.mkdirs();
        PackageInfo pInfo = null;
        // If the package lookup fails, pInfo stays null and the version lines of the header are
        // left blank instead of failing.
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Putting the device's ANDROID_ID in the file name keeps logs from different devices
        // apart. The stream below opens in append mode, so a repeated date prefix adds a new
        // header to the existing file.
        String android_id = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String fileName = DateUtils.getCurrentDateForFileName() + "_" + android_id + ".txt";
        File file = new File(dir, fileName);
        // Stored relative to the Documents root, because appendToLogFile rebuilds the full path
        // from that same root.
        String currentFile = "/InfoPlay/EventLogs/" + fileName;
        Prefs.putString(AppController.getInstance().getResources().getString(R.string.event_log_current_file), currentFile);
        try (FileOutputStream fOut = new FileOutputStream(file, true);
             OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
            myOutWriter.append("****************************************");
            myOutWriter.append("\nWeb Service : " + Prefs.getStringOrDefault(AppController.getInstance().getResources().getString(R.string.server_address), ""));
            myOutWriter.append("\nShop ID : " + Prefs.getStringOrDefault(AppController.getInstance().getResources().getString(R.string.shop_id), ""));
            myOutWriter.append("\nWeb Service Version : " + Prefs.getStringOrDefault(context.getResources().getString(R.string.web_service_version), ""));
            myOutWriter.append("\nApp Version Name : " + (pInfo != null ? pInfo.versionName : "") + " (Build " + Global.BUILD_NUMBER + ")");
            myOutWriter.append("\nApp Version Code : " + (pInfo != null ? pInfo.versionCode : ""));
            myOutWriter.append("\nDevice : " + android.os.Build.MANUFACTURER + " (" + android.os.Build.MODEL + ")");
            myOutWriter.append("\nOS Version : " + android.os.Build.VERSION.RELEASE);
            myOutWriter.append("\n****************************************\n");
            myOutWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private Boolean writeEntry(String logEntry) {
        return appendToLogFile(logEntry);
    }

    private void writeSessionInfo() {
        // Tablets default to landscape and other devices to portrait; a stored orientation
        // preference overrides the default.
        Orientation orientation = Utility.isTablet() ? Orientation.Landscape : Orientation.Portrait;
        int currentOrientation = Prefs.getIntOrDefault(AppController.getInstance().getResources().getString(R.string.current_orientation), orientation.getValue());
        String text = "\nNetwork : " + Utility.getNetworkType()
                + "\nUser : " + Prefs.getStringOrDefault(AppController.getInstance().getResources().getString(R.string.ups_auth_user), "")
                + "\nEmployee : " + Prefs.getStringOrDefault(AppController.getInstance().getResources().getString(R.string.employee), "")
                + "\nOrientation : " + ((currentOrientation == 2) ? "PORTRAIT" : "LANDSCAPE");
        appendToLogFile(text + "\n");
    }

    /**
     * Each message is preceded by a newline, so the caller adds no leading separator. If no file
     * path was ever stored, the empty path resolves to the directory itself, opening fails, the
     * error is printed and false is returned.
     */
    private synchronized boolean appendToLogFile(String message) {
        File dir = new File(context.getExternalFilesDir("Documents").toString() + "/");
        String currentFile = Prefs.getStringOrDefault(context.getResources().getString(R.string.event_log_current_file), "");
        File file = new File(dir, currentFile);
        try (FileOutputStream fOut = new FileOutputStream(file, true);
             OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
            myOutWriter.append("\n");
            myOutWriter.append(message);
            myOutWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public synchronized void logMessage(String sender, String message) {
        // Runs whether or not tracking is enabled. Example: sender "Sync" and message "done" give
        // "14:05:09.042 | Sync| done".
        this.writeLogAsync(this.dateFormat.format(new Date()) + " | " + sender + "| " + message);
    }

    /**
     * Codes 6, 13, 14 and 15 reach analytics even when tracking is off, and code 6 is also written
     * to the file. With tracking on, codes outside 0–11 leave the message empty, yet a blank line
     * is still appended.
     */
    public synchronized void logEvent(int event, String description) {
        // Analytics events
        switch (event) {
            case 6:
                sendSelectContentEvent("SETTING_CHANGED", description);
                break;
            case 14:
                sendSelectContentEvent("WEB_SCREEN_OPEN", description);
                break;
            case 13:
                sendSelectContentEvent("WEB_SETTING_CHANGED", description);
                break;
            case 15:
                sendSelectContentEvent("WEBSHOP_USER", description);
                break;
        }
        if (trackingEnabled) {
            String message = "";
            switch (event) {
                case 0:
                    message = this.dateFormat.format(new Date()) + " | SERVICE_CALL_START | " + description;
                    break;
                case 1:
                    message = this.dateFormat.format(new Date()) + " | SERVICE_CALL_END | " + description;
                    break;
                case 2:
                    message = this.dateFormat.format(new Date()) + " | SERVICE_CALL_ERROR | " + description;
                    break;
                case 3:
                    message = this.dateFormat.format(new Date()) + " | ACTION_CLICK | " + description;
                    break;
                case 4:
                    message = this.dateFormat.format(new Date()) + " | SCREEN_OPEN | " + description;
                    break;
                case 5:
                    message = this.dateFormat.format(new Date()) + " | SCREEN_CLOSE | " + description;
                    break;
                case 6:
                    message = this.dateFormat.format(new Date()) + " | SETTING_CHANGED | " + description;
                    break;
                case 7:
                    message = this.dateFormat.format(new Date()) + " | EMPLOYEE_LOGIN | " + description;
                    break;
                case 8:
                    message = this.dateFormat.format(new Date()) + " | FRAGMENT_OPEN | " + description;
                    break;
                case 9:
                    message = this.dateFormat.format(new Date()) + " | FRAGMENT_CLOSE | " + description;
                    break;
                case 10:
                    message = this.dateFormat.format(new Date()) + " | SOCKET | " + description;
                    break;
                case 11:
                    message = this.dateFormat.format(new Date()) + " | EXCEPTION | " + description;
                    break;
            }
            this.writeLogAsync(message);
        }
    }

    /**
     * The order matters: the header selects the new file, then the marker and session details go
     * into it, and only then are later logEvent entries allowed. The marker uses the
     * default-locale date with no time.
     */
    public void startTracking() {
        writeLogHeader();
        String message = "\n>>>>> Start Tracking : " + DateFormat.getDateInstance().format(new Date()) + " <<<<<\n";
        appendToLogFile(message + "\n");
        writeSessionInfo();
        trackingEnabled = true;
    }

    /**
     * Writes the marker to whichever file is current, even if tracking was never started, and
     * turns off logEvent's file output.
     */
    public void stopTracking() {
        String message = "\n>>>>> Stop Tracking : " + DateFormat.getDateInstance().format(new Date()) + " <<<<<\n";
        appendToLogFile(message + "\n");
        trackingEnabled = false;
    }
}
