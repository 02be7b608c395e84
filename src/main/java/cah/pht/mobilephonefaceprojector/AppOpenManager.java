package cah.pht.mobilephonefaceprojector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad over the current activity whenever the app comes to the foreground. It
 * follows the activities itself; when no ad is ready at a coming to the foreground, one is loaded
 * for the next, and the next is loaded after one is dismissed.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private int startedActivities;

    public AppOpenManager(Application application) {
        this.application = application;
        // Only activities started after this call are counted, so the manager must exist before
        // the first activity starts for the first foregrounding to be seen.
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * A failed load leaves no ad. The next foregrounding that finds none tries to load again.
     */
    private void loadAd() {
        AppOpenAd.load(application, application.getString(R.string.app_open), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        appOpenAd = null;
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }
                });
    }

    /**
     * With no ad ready, nothing is shown now; the load started here serves the next foregrounding.
     */
    private void showAdIfAvailable() {
        if (appOpenAd == null) {
            loadAd();
            return;
        }
        // The callback is set before show() so the dismissal is seen. The used ad is dropped and a
        // fresh one is loaded for next time.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                loadAd();
            }
        });
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // The first started activity means the app has come to the foreground.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume updates the target as well, so the ad goes over the activity last brought to the
        // front.
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity is cleared, so destroying some other activity keeps the
        // current one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
