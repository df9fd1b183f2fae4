/*
 * Sets up the application at start-up: crash reporting, the singleton reference, ads
 * initialisation, the saved language and the interstitial preload. It then enables the global and
 * app analytics trackers. Trackers are created lazily, one per `TrackerName`, and cached, so every
 * later request for the same name returns the same instance.
 */
package com.lambda;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.appbrain.d_2;
import com.google.android.gms.ads.i;
import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.h;
import com.lambda.trex.R;

import java.util.HashMap;
import java.util.Locale;

public class LambdaApp extends Application {
    /**
     * Filled only by `getTracker` and guarded by that method's lock.
     */
    HashMap<TrackerName, h> trackers = new HashMap();
    /**
     * Set in `onCreate`, so `getInstance` returns null before the application has been created.
     */
    private static LambdaApp instance;

    public static LambdaApp getInstance() {
        return instance;
    }

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Synchronized so two threads making the first request for the same name cannot build two
     * trackers. The app tracker is created from a string resource, the global tracker from its XML
     * config, and the e-commerce tracker, as the fall-through case, from its own XML config.
     */
    synchronized public h getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {

            d analytics = d.a(this);
            analytics.f().a(0);
            h tracker;
            if (trackerId == TrackerName.APP_TRACKER) {
                tracker = analytics.a(getString(R.string.app_tracker));
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                tracker =
                        analytics.a(R.xml.global_tracker);
            } else {
                tracker =
                        analytics.a(R.xml.ecommerce_tracker);
            }

            tracker.c(true);
            trackers.put(trackerId, tracker);

        }
        return trackers.get(trackerId);
    }

    public void initGlobalTracker() {
        // Both calls return the same cached tracker, since the first one creates and stores it.
        getTracker(TrackerName.GLOBAL_TRACKER).b(true);
        getTracker(TrackerName.GLOBAL_TRACKER).a(new e.a().a(getString(R.string.app_name)).a());
    }

    public void initAppTracker() {
        getTracker(TrackerName.APP_TRACKER).b(true);


        getTracker(TrackerName.APP_TRACKER).a(new e.a().a(getString(R.string.app_name)).a());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started first, so the failures that later steps of this method log
        // through `CrashReporter` can be reported.
        io.fabric.sdk.android.c.a(this, new com.crash.report.CrashReporter());
        instance = this;
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "MyPref", MODE_PRIVATE);

        try {
            i.a(getApplicationContext(),
                    "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        } catch (Exception e) {
            com.crash.report.CrashReporter.logException(e);

        }
        // A language saved under "lang_name" overrides the device language. For example, a stored
        // "de" makes the default locale and the app resources German; without a saved value the
        // device language is kept.
        String lang = prefs.getString("lang_name", Locale.getDefault()
                .getLanguage());
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getApplicationContext().getResources().updateConfiguration(config, null);
        d_2.a(getApplicationContext());
        // Runs after the locale change, so the string resources it reads, and those the trackers
        // read below, resolve in the chosen language.
        InterstitialAds.loadInterstitial(getApplicationContext());

        initGlobalTracker();
        initAppTracker();

    }


}
