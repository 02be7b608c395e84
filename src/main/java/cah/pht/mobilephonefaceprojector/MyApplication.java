/*
 * Starts the Mobile Ads SDK when the app process starts, then builds an AppOpenManager for this
 * application.
 */
package cah.pht.mobilephonefaceprojector;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The completion callback is empty, so startup does not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        new AppOpenManager(this);
    }
}
