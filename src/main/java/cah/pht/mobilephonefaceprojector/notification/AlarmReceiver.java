/*
 * On each alarm, compares today's date with the date stored under "noti" in the "noticheck"
 * preferences, and stops when they match. Otherwise it makes sure the notification channel exists
 * on Android 8 and later, then posts a notification that opens SplashActivity when tapped and
 * clears itself.
 */
package cah.pht.mobilephonefaceprojector.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cah.pht.mobilephonefaceprojector.R;
import cah.pht.mobilephonefaceprojector.SplashActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Daily alarm set by SplashActivity. It reminds the user with a notification that opens the app,
 * unless the app was already opened today (the date SplashActivity stores under "noti").
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check is a plain string comparison, so this day-month-year pattern has to match the
        // one the stored date was written with. An absent value reads as the empty string.
        @SuppressLint("SimpleDateFormat") String today = new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime());
        if (today.equals(context.getSharedPreferences("noticheck", Context.MODE_PRIVATE).getString("noti", ""))) {
            return;
        }
        String channelId = context.getString(R.string.notification_channel);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is harmless, so this runs on every alarm. The
            // channel's id also serves as its visible name.
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, SplashActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // The fixed id 1 makes each new reminder replace one still showing.
        manager.notify(1, new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
