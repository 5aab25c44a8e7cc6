/*
 * Turns an alarm broadcast into a notification. It reads the card and notification ids that
 * ActivityShare.SetReminder put in the intent, builds an intent that opens ActivityShare for that
 * card, and posts the notification under the same notification id.
 */
package com.seldatro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnerix.seldatro.ActivityShare;
import com.obnerix.seldatro.R;

/**
 * Fires for a reminder set on the share screen: posts a notification that opens ActivityShare
 * for the card.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
        Intent share = new Intent(context, ActivityShare.class);
        share.putExtra("CARD_ID", intent.getIntExtra("CARD_ID", 0));
        // Needed because the activity is started from a receiver's context, which is outside any
        // task.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the notification id as the request code keeps each reminder's intent separate, so
        // each card's notification opens its own card.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, share,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // With auto-cancel, tapping the notification also removes it.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Another notify with the same id replaces the earlier notification.
        manager.notify(notificationId, notification);
    }
}
