/*
 * Sends the current log file and the device's details as one multipart POST, through OkHttp's
 * asynchronous enqueue. The file's name comes from Prefs and the file is looked up in the app's
 * external Documents directory; a missing name or file, or no network, goes straight to
 * done(false) with no request made. The hourly schedule is a single static Runnable on a
 * main-thread Handler, so the screen that calls startUploading or stopUploading acts on the same
 * schedule as any other. done shows a result only when the instance was made with a SettingView.
 */
package com.renvanor.infoplay.utility;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SettingView;
import com.renvanor.infoplay.log.DeviceInfoValues;
import com.renvanor.infoplay.log.SaveDeviceInfoRequest;
import com.renvanor.infoplay.manager.Prefs;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Uploads the current event log file (EventLogManager's) with this device's details to the
 * device-info service's "with file" call: once on request, and every hour while tracing is on, on
 * one schedule for the app, whichever screen starts or stops it. The settings screen that asked for
 * the upload or started the schedule is told how it went.
 */
public class UploadLogFileManager {

    private static final String UPLOAD_PATH = "/RCX-PrivateApp-portlet/rest/mymessage/saveuserappinfowithfile";
    /**
     * One hour: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private static final long UPLOAD_INTERVAL_MS = 60 * 60 * 1000;

    /**
     * Static, so all instances share one queue, and removeCallbacks on any instance reaches the
     * Runnable another one posted.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so the schedule does not keep a closed screen in memory; each startUploading replaces
     * it.
     */
    private static WeakReference<Activity> scheduledActivity = new WeakReference<>(null);
    private static final Runnable periodicUpload = new Runnable() {
        @Override
        public void run() {
            // The screen may be collected or finishing when the hour is up; the upload still runs,
            // but with a null activity, so done shows nothing.
            Activity screen = scheduledActivity.get();
            new UploadLogFileManager(screen != null && !screen.isFinishing() ? screen : null).uploadLogFile();
            // Reposts itself after each run, so the first upload comes one interval after
            // startUploading and the next ones every interval until stopUploading removes it.
            handler.postDelayed(this, UPLOAD_INTERVAL_MS);
        }
    };

    private final Activity activity;

    public UploadLogFileManager(Activity activity) {
        this.activity = activity;
    }

    public void startUploading() {
        scheduledActivity = new WeakReference<>(activity);
        // Removing first leaves a single pending run when startUploading is called again.
        handler.removeCallbacks(periodicUpload);
        handler.postDelayed(periodicUpload, UPLOAD_INTERVAL_MS);
    }

    public void stopUploading() {
        handler.removeCallbacks(periodicUpload);
    }

    public void uploadLogFile() {
        // Stored name of the current log file; when none has been stored, the empty default fails
        // the check below.
        String current = Prefs.getStringOrDefault(AppController.getResourceString(R.string.event_log_current_file), "");
        File dir = AppController.getContext().getExternalFilesDir("Documents");
        File file = new File(dir, current);
        // Each of these cases is reported to the screen as a failure, the same way as a failed
        // request.
        if (current.isEmpty() || !file.isFile() || !Utility.getInstance().isNetworkConnected()) {
            done(false);
            return;
        }
        String deviceInfo;
        DeviceInfoValues values = Utility.deviceInfoValues();
        try {
            deviceInfo = new SaveDeviceInfoRequest(values).buildXml(values);
        } catch (IOException e) {
            // If the XML can't be built, the log file is still sent, with an empty DeviceInfo
            // part.
            deviceInfo = "";
        }
        // The log goes as a text/plain file part under the file's own name; OkHttp reads it from
        // disk when it writes the request.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("DeviceInfo", deviceInfo)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("text/plain"), file))
                .build();
        // The host comes from Utility.deviceInfoHost, so the same property, debug and release
        // choice applies here too.
        Request request = new Request.Builder().url(Utility.deviceInfoHost() + UPLOAD_PATH).post(body).build();
        // A new client for each upload. enqueue runs the call on OkHttp's threads, so both
        // callbacks arrive off the main thread, and done moves the screen update back with
        // runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Utility.log(Log.ERROR, "Log upload failed: " + e);
                done(false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // The body is only closed, not read, which frees the connection; any 2xx code
                // counts as success.
                response.close();
                done(response.isSuccessful());
            }
        });
    }

    private void done(final boolean success) {
        // instanceof also rejects a null activity, as in an upload started by the schedule after
        // its screen has gone.
        if (activity instanceof SettingView) {
            activity.runOnUiThread(() -> {
                if (success) {
                    ((SettingView) activity).showUploadSuccess();
                } else {
                    ((SettingView) activity).showUploadFailure();
                }
            });
        }
    }
}
