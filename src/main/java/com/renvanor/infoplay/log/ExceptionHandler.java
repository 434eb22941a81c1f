/*
 * Uncaught-exception handler that writes a crash report to a daily text file on external storage
 * and logs an event. For most exceptions it also reports to Crashlytics and restarts the app.
 * uncaughtException calls writeCrashLog first, so the file is written before any restart is
 * scheduled. writeCrashLog builds the report in a StringBuilder and appends it to that day's file.
 */
package com.renvanor.infoplay.log;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Captured when this handler is constructed, so it holds whatever default handler was
     * installed before this instance was created.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The report is made of device and firmware details, then the application build, then the
     * crash time and the full stack trace.
     */
    private void writeCrashLog(Throwable e) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        StringBuilder errorReport = new StringBuilder();
        //Date and Time
        SimpleDateFormat dt_format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String current_date_time = dt_format.format(new Date()).toString();
        dt_format = new SimpleDateFormat("dd-MM-yyyy");
        String current_date = dt_format.format(new Date()).toString();
        String versionName;
        // Crash logs go to InfoPlay/CrashLogs under the external storage root. mkdirs also creates
        // any missing parent folders.
        File folder = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "CrashLogs");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // One file per day, named by the date in dd-MM-yyyy form, so every crash on the same day
        // goes into the same file.
        final String fileName = current_date + "_InfoPlay_log.txt";
        File infoFile = new File(folder, fileName);
        // The device and firmware header is added only when the day's file is new, so each file
        // carries it once at the top. If createNewFile throws, this report has no header.
        if (!infoFile.exists()) {
            try {
                infoFile.createNewFile();
                //Device Information
                errorReport.append("************ DEVICE INFORMATION ************\n");
                errorReport.append("\n");
                errorReport.append("Device Model: ");
                errorReport.append(Build.MODEL);
                errorReport.append("\n");
                errorReport.append("Device Brand: ");
                errorReport.append(Build.BRAND);
                errorReport.append("\n");
                errorReport.append("Device Date: ");
                errorReport.append(current_date);
                errorReport.append("\n");
                //Firmware Version
                errorReport.append("\n\n************ FIRMWARE  ************\n");
                errorReport.append("\n");
                errorReport.append("SDK: ");
                errorReport.append(Build.VERSION.SDK_INT);
                errorReport.append("\n");
                errorReport.append("Android Version: ");
                errorReport.append(Build.VERSION.RELEASE);
                errorReport.append("\n");
                errorReport.append("Build Number: ");
                errorReport.append(Build.ID);
                errorReport.append("\n");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Holds the versionCode as text, or an empty string when the package lookup fails.
            versionName = String.valueOf(AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            versionName = "";
        }
        //Application Information
        errorReport.append("\n\n************   APPLICATION BUILD   ************\n");
        errorReport.append("\n");
        errorReport.append(AppController.getInstance().getResources().getString(R.string.app_name).toString() + " - (" + versionName + ") " + Global.appVersionTag);
        errorReport.append("\n");
        //Crash Information
        errorReport.append("\n\n************      CRASH REASON      ************\n");
        errorReport.append("\n");
        errorReport.append("Date and Time:" + current_date_time);
        errorReport.append("\n");
        errorReport.append("\n");
        errorReport.append(result.toString());
        errorReport.append("\n");
        Utility.log(Log.ERROR, "Crash:" + errorReport.toString());
        String txt = new String(errorReport.toString());
        // The file is opened in append mode, so later crashes on the same day are added to its
        // end.
        try (FileOutputStream fos = new FileOutputStream(infoFile, true);
             OutputStreamWriter osw = new OutputStreamWriter(fos)) {
            osw.write(txt);
            osw.flush();
        } catch (IOException exc) {
            // A failed write is not retried. The full trace of the write error is logged once for
            // each frame of that trace, each time prefixed with that frame's class and method.
            for (int j = 0; j < exc.getStackTrace().length; j++) {
                StackTraceElement element = exc.getStackTrace()[j];
                StringWriter traceWriter = new StringWriter();
                exc.printStackTrace(new PrintWriter(traceWriter));
                String message = element.getClassName() + " " + element.getMethodName() + " " + traceWriter.toString();
                Utility.log(Log.ERROR, message);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        writeCrashLog(e);
        // Logged under event code 11 with the exception's toString text.
        EventLogManager.getInstance().logEvent(11, e.toString());
        // Exceptions whose text contains either of these two package names stop after the file and
        // event log: no Crashlytics report and no restart.
        if(e.toString().contains("ro.polak") || e.toString().contains("com.renvanor.infoplay.remote.management.admin")){
        }else {
            Log.d("ExceptionHandler", "uncaughtException: " + e.getLocalizedMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
            // The restart opens SplashActivity with the restart extra. NEW_TASK is needed because
            // the activity is started from the application context.
            Intent intent = new Intent(AppController.getInstance(), SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Global.extraRestartKey, Global.extraRestartValue);
            // FLAG_CANCEL_CURRENT replaces any earlier pending restart. FLAG_IMMUTABLE is added
            // from API 23 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(AppController.getInstance(), 0, new Intent(intent), PendingIntent.FLAG_CANCEL_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
            AlarmManager am = (AlarmManager) AppController.getInstance().getSystemService(Context.ALARM_SERVICE);
            // RTC fires on wall-clock time one second from now and does not wake a sleeping
            // device. The process exits right after this, so the alarm is what brings the app
            // back.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
            System.exit(2);
            defaultHandler.uncaughtException(thread, e);
        }
    }
}
