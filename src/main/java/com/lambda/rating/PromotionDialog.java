/*
 * Decides when to ask the user to rate the app and shows that request as a custom dialog.
 * shouldShowPrompt keeps a launch count, an event count, the first-launch time, the last "remind
 * later" time and a version code in the package's ".appirater" preferences. Once the launch
 * threshold and either the day or event threshold are met, it calls showRatingDialog. The same
 * editor goes to the dialog's buttons, which record a rate click, a "don't show" choice or a
 * reminder time; outside test mode, either of the first two stops all later prompts.
 */
package com.lambda.rating;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crash.report.CrashReporter;
import com.lambda.trex.R;

public class PromotionDialog {
    /**
     * Shared by all instances; zero means not yet read, so the first getScreenDensity call fills
     * it from the display metrics.
     */
    static float cachedDensity = 0;

    /**
     * Returns true only when the thresholds led to a showRatingDialog call outside test mode. In
     * test mode the dialog is requested on every call, but false is returned and no counters
     * change. A true result does not promise a visible dialog, because showRatingDialog returns
     * early when offline.
     */
    public boolean shouldShowPrompt(final Activity activity, boolean useVersionCode) {
        boolean shouldPromote = false;
        boolean testmode = activity.getResources().getBoolean(R.bool.appirator_test_mode);
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName() + ".appirater", Context.MODE_PRIVATE);
        if (!testmode && (prefs.getBoolean("dontshow", false) || prefs.getBoolean("rateclicked", false))) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        if (testmode) {
            showRatingDialog(activity, editor);
        } else {
            long launch_count = prefs.getLong("launch_count", 0);
            long event_count = prefs.getLong("event_count", 0);
            long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            long date_reminder_pressed = prefs.getLong("date_reminder_pressed", 0);
            // Reset the counters when the installed version changes
            try {
                // A stored version code that differs from the installed one zeroes the local
                // launch and event counts before this launch is counted. The new code is stored
                // either way, so the reset happens once per version.
                if (useVersionCode) {
                    int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    if (prefs.getInt("versioncode", 0) != versionCode) {
                        launch_count = 0;
                        editor.putLong("event_count", launch_count);
                        event_count = 0;
                    }
                    editor.putInt("versioncode", versionCode);
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            // This launch is counted before the threshold check, so with a launch threshold of 5
            // the fifth call is the first that can prompt.
            launch_count++;
            editor.putLong("launch_count", launch_count);
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }
            if (launch_count >= activity.getResources().getInteger(R.integer.appirator_launches_until_prompt)) {
                // Example: days_until_prompt of 3 gives 3*24*60*60*1000 = 259,200,000 ms, so the
                // time condition passes three days after the first launch; enough events can pass
                // it sooner.
                long millis = activity.getResources().getInteger(R.integer.appirator_days_until_prompt) * 24 * 60 * 60 * 1000L;
                if (System.currentTimeMillis() >= date_firstLaunch + millis || event_count >= activity.getResources().getInteger(R.integer.appirator_events_until_prompt)) {
                    if (date_reminder_pressed == 0) {
                        shouldPromote = true;
                        showRatingDialog(activity, editor);
                    } else {
                        // After "remind later", the prompt waits days_before_reminding days from
                        // the stored press time instead of showing at once.
                        millis = activity.getResources().getInteger(R.integer.appirator_days_before_reminding) * 24 * 60 * 60 * 1000L;
                        if (System.currentTimeMillis() >= date_reminder_pressed + millis) {
                            shouldPromote = true;
                            showRatingDialog(activity, editor);
                        }
                    }
                }
            }
            // dialog.show does not block, so these counters are saved before any button writes,
            // which later apply on the same editor.
            editor.apply();
        }
        return shouldPromote;
    }

    /**
     * Formats the market URL string resource with the package name; if starting it throws, it logs
     * and opens the Play Store web page instead. The rate flag is set either way when an editor is
     * given.
     */
    private void openMarketPage(Activity activity, SharedPreferences.Editor editor) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.appirator_market_url), activity.getPackageName()))));
        } catch (Exception e) {
            CrashReporter.logException(e);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        if (editor != null) {
            editor.putBoolean("rateclicked", true);
            editor.apply();
        }
    }

    /**
     * Returns without showing anything, and without storing anything, when isNetworkAvailable is
     * false.
     */
    @SuppressLint("NewApi")
    private void showRatingDialog(final Activity activity, final SharedPreferences.Editor editor) {
        if (!isNetworkAvailable(activity)) {
            return;
        }
        String appName = activity.getString(R.string.app_name);
        final Dialog dialog = new Dialog(activity);
        // No title, plus a transparent window background, so only the inflated layout's own
        // background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.appirater, null);
        TextView tv = (TextView) layout.findViewById(R.id.message);
        tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "ffyaseer_regular.otf"));
        Button rateButton = (Button) layout.findViewById(R.id.rate);
        rateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openMarketPage(activity, editor);
                dialog.dismiss();
            }
        });
        // Opens an email chooser and sets "dontshow" so the prompt never returns; with a null
        // editor it only dismisses.
        Button dislikedIt_button = (Button) layout.findViewById(R.id.dislikedIt_button);
        dislikedIt_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@appmaker.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    i.setType("message/rfc822");
                    activity.startActivity(Intent.createChooser(i, "Choose an Email client :"));
                    editor.putBoolean("dontshow", true);
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
        Button cancelButton = (Button) layout.findViewById(R.id.cancel);
        // Stores the current time that shouldShowPrompt measures the reminder delay from.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (editor != null) {
                    editor.putLong("date_reminder_pressed", System.currentTimeMillis());
                    editor.apply();
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        // Sizes are in density-independent units: at density 2.0 the window is 700 by 1200 pixels.
        dialog.getWindow().setLayout((int) (350 * getScreenDensity(activity)), (int) (600 * getScreenDensity(activity)));
        dialog.show();
    }

    private static float getScreenDensity(Activity activity) {
        if (cachedDensity == 0.0f) {
            cachedDensity = activity.getResources().getDisplayMetrics().density;
        }
        return cachedDensity;
    }

    /**
     * False when there is no active network or it is not connected.
     */
    private boolean isNetworkAvailable(Activity activity) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (activeNetworkInfo != null) && activeNetworkInfo.isConnected();
    }
}
