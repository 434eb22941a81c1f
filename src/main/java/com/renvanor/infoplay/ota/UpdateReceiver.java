/*
 * Handles the update broadcast. It copies the APK_URL extra into UpdateDialog.apkUrl and into
 * Prefs under updatedApkUrlKey, where UpdateDialogActivity reads it, then opens that activity.
 */
package com.renvanor.infoplay.ota;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvanor.infoplay.manager.Prefs;

public class UpdateReceiver extends BroadcastReceiver {


    private Context context;
    public static String updatedApkUrlKey = "UPDATED_APK_URL";
    public static String apkUrlKey ="APK_URL";

    private void saveToPrefs(Context context, String key, String value) {
        Prefs.putString(key, value);
    }

@Override
public void onReceive(Context context, Intent intent) {


    this.context = context;
    UpdateDialog.apkUrl = intent.getStringExtra(apkUrlKey);
    saveToPrefs(context, updatedApkUrlKey, UpdateDialog.apkUrl);

    Intent dialogIntent = new Intent(this.context, UpdateDialogActivity.class);
    // A receiver's context is not an Activity, so starting an activity from it needs
    // FLAG_ACTIVITY_NEW_TASK.
    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.context.startActivity(dialogIntent);


}
}
