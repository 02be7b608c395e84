/*
 * Shows a splash screen that fades in three images in turn and starts loading an interstitial ad.
 * After three seconds it opens MainActivity and shows the ad only if it has loaded by then. On
 * each start it also stores today's date and schedules a daily broadcast to AlarmReceiver at
 * 10:00. When MainActivity's static isExiting flag is set, the delay is skipped and MainActivity
 * opens at once.
 */
package cah.pht.mobilephonefaceprojector;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cah.pht.mobilephonefaceprojector.notification.AlarmReceiver;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {
    ImageView bottomImage;
    ImageView middleImage;
    ImageView topImage;
    private InterstitialAd interstitialAd;

    private void fadeIn(ImageView v) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        // Each fade runs for one second from fully transparent to opaque and speeds up as it goes.
        alphaAnimation.setDuration(1000);
        v.startAnimation(alphaAnimation);
    }

    private void showMiddleImage() {
        middleImage.setVisibility(View.VISIBLE);
        fadeIn(middleImage);
    }

    private void showTopImage() {
        topImage.setVisibility(View.VISIBLE);
        fadeIn(topImage);
    }

    private void openMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        // The interstitial is shown after MainActivity is started, so it appears over the new
        // screen; if no ad has loaded, nothing is shown.
        showInterstitial();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadInterstitial();
        topImage = findViewById(R.id.imageup);
        middleImage = findViewById(R.id.middlelayout);
        bottomImage = findViewById(R.id.bottomlayout);
        fadeIn(bottomImage);
        // The bottom image fades in at once, the middle one at 700 ms and the top one at 1500 ms,
        // so their one-second fades overlap.
        new Handler().postDelayed(() -> showMiddleImage(), 700);
        new Handler().postDelayed(() -> showTopImage(), 1500);
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        // The date is formatted as day-month-year with dashes and stored under "noti" in the
        // "noticheck" preferences.
        String date = df.format(calendar.getTime());
        SharedPreferences pref = getSharedPreferences("noticheck", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString("noti", date);
        editor.commit();
        // The trigger is set to 10:00:00 on the current day, keeping the date from the calendar
        // read above; milliseconds are left unchanged.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent alarmIntent = new Intent(SplashActivity.this, AlarmReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT gives an equal pending intent on every launch,
        // so setRepeating replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes the device, and the alarm repeats once a
        // day.
        manager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);

        if (MainActivity.isExiting) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            showInterstitial();
            finish();
        } else {
            // Three seconds covers the 1500 ms delay plus the top image's one-second fade.
            new Handler().postDelayed(() -> openMainActivity(), 3000);
        }

    }

    void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading runs asynchronously: the callback sets interstitialAd on success and null on
        // failure, and showInterstitial checks that field.
        InterstitialAd.load(this, getString(R.string.interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }

    void showInterstitial() {
            if (interstitialAd != null) {
                interstitialAd.show(this);
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the reference after dismissal keeps the same ad from being
                        // shown again.
                        interstitialAd = null;
                    }
                });
            }
    }
}
