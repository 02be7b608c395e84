/*
 * Tests the start-up path: SplashActivity stores today's date under noticheck/noti, sets a daily
 * alarm at hour 10 aimed at AlarmReceiver, fades in and opens MainActivity after three seconds.
 * When MainActivity.isExiting is set, it opens MainActivity at once instead. AlarmReceiver reads
 * the same stored date and posts a reminder only when that date is not today. The date string is
 * what ties the splash and the receiver together, so both tests write and compare it in one
 * format.
 */
package cah.pht.mobilephonefaceprojector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import cah.pht.mobilephonefaceprojector.notification.AlarmReceiver;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // isExiting is static and would otherwise survive into the next test, making every splash
        // skip its delay.
        MainActivity.isExiting = false;
    }

    /**
     * The splash and the receiver compare whole days as strings, so this pattern must match the
     * one the app writes for the equality checks to hold.
     */
    private static String day(long millis) {
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(millis));
    }

    @Test
    public void splashFadesInStoresTheDaySetsTheAlarmAndOpensHomeAfterThreeSeconds() {
        // Only create() runs here, so the date and alarm are checked before the fade-in starts and
        // the layout is still invisible.
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
        SplashActivity splash = controller.get();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.imageup).getVisibility());
        assertEquals(day(System.currentTimeMillis()), app.getSharedPreferences("noticheck", 0).getString("noti", null));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        // Only the hour is checked, so the test holds whichever day the alarm falls on.
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        controller.start().resume().visible();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.middlelayout).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imageup).getVisibility());
        // The start has run but no delay has passed, so MainActivity must not have opened yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The main looper is paused, so this advances its clock three seconds and runs the delayed
        // post that opens MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashOpensHomeAtOnceWhileExiting() {
        // Set before the build, so setup alone, with no looper idling, must already have started
        // MainActivity.
        MainActivity.isExiting = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void reminderIsPostedOnlyOnADayTheAppWasNotOpened() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With today's date stored the receiver must stay silent; zero notifications after this
        // call is the evidence.
        app.getSharedPreferences("noticheck", 0).edit().putString("noti", day(System.currentTimeMillis())).commit();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        assertEquals(0, shadowOf(manager).size());

        // Storing the day exactly 24 hours back makes the stored string differ from today's, so
        // the second call must post.
        app.getSharedPreferences("noticheck", 0).edit().putString("noti", day(System.currentTimeMillis() - AlarmManager.INTERVAL_DAY)).commit();
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        // The first call posted nothing, so the notification at index 0 comes from this second
        // call.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
    }
}
