/*
 * Posts one notification per call through the system NotificationManager, on a single channel; a
 * tap opens the given intent and dismisses the notification.
 */
package com.ralnetor.asphodelpsgk.utility;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralnetor.asphodelpsgk.R;

/**
 * Posts the app's notifications.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "attachments";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /** Posts title and message, with timeStamp below them; a tap starts intent. imageUrl is not shown. */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel, so this one is created on each post and
        // takes the title as its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means an earlier pending intent matching this
        // intent gets this one's extras; FLAG_IMMUTABLE stops the receiver from altering it.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // The id is the current time cut to an int, so each post usually adds a new notification
        // rather than replacing an earlier one.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
