/*
 * Cancels the update notification whose id is stored in Prefs under notificationIdKey, using id 0
 * when nothing is stored. It goes through the application context's NotificationManager.
 */
package com.renvanor.infoplay.ota;

import android.app.NotificationManager;
import android.content.Context;

import com.renvanor.infoplay.manager.Prefs;

public class UpdateNotification {

    public static String notificationIdKey ="NOTI_ID";
    private Context context;

    public UpdateNotification(Context mContext) {
        this.context = mContext;

    }

    public void cancelNotification(){
        NotificationManager notificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(Prefs.getIntOrDefault(notificationIdKey,0));
    }
}
