/*
 * Keeps one process-wide interstitial ad in static fields. `loadInterstitial` resets the counters,
 * creates the ad on the application context, sets its unit id from resources and attaches a
 * listener before the first load starts. The listener reloads after a failure with a one-minute
 * delay on the main thread, and at once when its `c()` callback fires. `canShowInterstitial`
 * returns false for any activity.
 */
package com.lambda;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.lambda.trex.R;

public class InterstitialAds {
    private static h interstitial;
    private static int showInterval = 3;

    private static int loadCount = 0;
    private static int failCount = 0;
    private static int dismissCount = 0;
    private static int lastShownCount = -1;

    private static Context appContext;

    public static void loadInterstitial(Context context) {
        try {
            // Calling this again starts over: the previous ad is dropped and the counters go back
            // to their start values.
            interstitial = null;
            loadCount = 0;
            failCount = 0;
            dismissCount = 0;
            lastShownCount = -1;
            // The application context, not an activity, is stored, so the static fields do not
            // hold an activity alive.
            appContext = context.getApplicationContext();

            interstitial = new h(appContext);
            interstitial.a(context.getString(R.string.interstatial_id));

            // One request object is built once and reused for the first load and for every reload.
            final c_2 adRequest = new c_2.a().a();
            // Tied to the main looper, so the delayed retry runs on the main thread whichever
            // thread called this.
            final Handler handler = new Handler(appContext.getMainLooper());

            interstitial.a(new com.google.android.gms.ads.a_2() {
                @Override
                public void a(int reason) {
                    super.a(reason);
                    // Retry loading a minute after a failure.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reads the static field when it runs, so a retry that was scheduled
                            // before a new `loadInterstitial` call loads whichever ad is current
                            // then.
                            interstitial.a(adRequest);
                        }
                    }, 60000);
                }

                @Override
                public void c() {
                    super.c();
                    interstitial.a(adRequest);
                }

            });

            interstitial.a(adRequest);

        } catch (Exception e) {
            // Any setup failure is reported rather than thrown, which can leave `interstitial`
            // null or only partly set up.
            com.crash.report.CrashReporter.logException(e);
        }
    }


    public static boolean canShowInterstitial(Activity activity) {

        return false;

    }
}
