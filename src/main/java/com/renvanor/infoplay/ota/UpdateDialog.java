/*
 * Holds, in static apkUrl, the APK URL that UpdateReceiver last received.
 */
package com.renvanor.infoplay.ota;

import android.app.Activity;

public class UpdateDialog extends Activity {

    public static String apkUrl;
}
