/*
 * Runs a device report about once an hour. scheduleAlarm registers an inexact repeating wake-up
 * alarm that broadcasts to this receiver, and onReceive moves the network call to a worker thread.
 * report then stores the time and the returned message id, link and status. A notification that
 * opens the link is posted only when the message id differs from the one stored before and the
 * link is not empty.
 */
package com.dradevik.modsbooz.updatecontent;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.keys.DeviceKeys;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.dradevik.modsbooz.settings.ApiResponse;
import com.dradevik.modsbooz.settings.ApiService;

import common.app.base.model.DataMap;

/**
 * The periodic device report: on each alarm it sends the report, keeps the answer, and posts a
 * notification for a new message that has a link.
 */
public class UpdateWorker extends BroadcastReceiver {

    private static final long INTERVAL = AlarmManager.INTERVAL_HOUR;
    private static final String CHANNEL = "updates";

    public static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, UpdateWorker.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so calling this again
        // replaces the alarm instead of adding a second one. Current Android versions require the
        // immutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run comes one interval from now. RTC_WAKEUP follows wall-clock time and wakes
        // the device, and the inexact timing lets the system batch the alarm with others.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + INTERVAL, INTERVAL, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast alive after onReceive returns, so the network call can run
        // off the main thread. The finally block calls finish even if report throws.
        PendingResult pendingResult = goAsync();
        new Thread(() -> {
            try {
                report(context.getApplicationContext());
            } finally {
                pendingResult.finish();
            }
        }).start();
    }

    private void report(Context context) {
        // Blocking call. Any status other than STATUS_OK leaves the stored report state unchanged.
        ApiResponse response = ApiService.sendPushNotification(context);
        if (response.getStatus() != ApiResponse.STATUS_OK) {
            return;
        }
        AdIdProvider.setLastTimeRequest(context, System.currentTimeMillis());
        // A successful result is cast to the DataMap holding the message fields.
        DataMap message = (DataMap) response.getResult();
        String messageId = message.getString(DeviceKeys.messageIdKey, "");
        if (messageId.isEmpty()) {
            return;
        }
        // This comparison must happen before the new id is saved below; in the other order, every
        // message would look like a repeat.
        boolean isNew = !messageId.equals(AdIdProvider.getLastMessageId(context));
        String link = message.getString(DeviceKeys.linkKey, "");
        AdIdProvider.setLastMessageId(context, messageId);
        AdIdProvider.setLastLink(context, link);
        AdIdProvider.setLastStatus(context, message.getString(DeviceKeys.statusKey, ""));
        // Example: with "7" stored, a new id "8" that has a link posts a notification. A repeat of
        // "8", or an empty link, posts nothing, though the id is still saved.
        if (isNew && !link.isEmpty()) {
            showNotification(context, messageId, link);
        }
    }

    private void showNotification(Context context, String messageId, String link) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from Android O on. Creating a channel with the same
            // id again still leaves a single channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(link)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The message id's hashCode is used as the notification id, so the same id would replace
        // its earlier notification.
        manager.notify(messageId.hashCode(), builder.build());
    }
}
