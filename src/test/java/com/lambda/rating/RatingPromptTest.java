/*
 * Robolectric tests of the rating prompt that the menu activity may show as it starts. The
 * prompt's state lives in one shared-preferences file: launch and event counts, first-launch and
 * reminder dates, and the version code. Each test writes those keys to put the state just at or
 * just short of a limit, then opens the menu and looks for a newly shown dialog. Buttons are
 * pressed by view id, and the intents they start are read from the activity's shadow.
 */
package com.lambda.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.lambda.trex.GameTypeOptionActivity;
import com.lambda.trex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt as the menu asks for it on each start (CrossPromotion.showPromotion). */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    /**
     * One day in milliseconds, 86,400,000, used to move the stored dates back by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same file the prompt reads and writes, so edits made here set its state for the next
     * launch.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("com.lambda.trex.appirater", 0);
    private GameTypeOptionActivity menu;

    /** Opens the menu once; returns the rating dialog it shows, or null. */
    private Dialog launch() {
        // Counting the shown dialogs before and after building the activity means only a dialog
        // from this launch is returned.
        int before = ShadowDialog.getShownDialogs().size();
        menu = Robolectric.buildActivity(GameTypeOptionActivity.class).setup().get();
        int after = ShadowDialog.getShownDialogs().size();
        return after > before ? ShadowDialog.getShownDialogs().get(after - 1) : null;
    }

    /** The next launch is the fifth, three days after the first. */
    private void thresholdsMet() {
        // Four stored launches plus the coming one make five, and the first launch lies one second
        // past three days ago, so both limits are only just met. commit writes at once, before the
        // launch reads the file.
        prefs.edit().putLong("launch_count", 4)
                .putLong("date_firstlaunch", System.currentTimeMillis() - 3 * DAY - 1000).commit();
    }

    @Test
    public void promptWaitsForLaunchesThenDaysOrEvents() {
        long now = System.currentTimeMillis();
        // Only the date is preset here, so launches one to four fall short on count and the fifth
        // shows the prompt.
        prefs.edit().putLong("date_firstlaunch", now - 3 * DAY - 1000).commit();
        for (int i = 1; i < 5; i++) {
            assertNull("launch " + i, launch());
        }
        assertTrue(launch().isShowing());

        // The first launch is now one minute short of three days, with the launch count met. Nine
        // events show nothing and ten do, so ten events take the place of the day limit.
        prefs.edit().clear().putLong("launch_count", 4).putLong("event_count", 9)
                .putLong("date_firstlaunch", now - 3 * DAY + 60000).commit();
        assertNull(launch());
        prefs.edit().putLong("event_count", 10).commit();
        assertTrue(launch().isShowing());
    }

    @Test
    public void laterWaitsTheReminderDelay() {
        thresholdsMet();
        Dialog dialog = launch();
        // Later closes the dialog, and the next launch shows nothing.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(launch());
        // One minute short of two days since Later was pressed still blocks the prompt; one second
        // past two days shows it again.
        prefs.edit().putLong("date_reminder_pressed", System.currentTimeMillis() - 2 * DAY + 60000).commit();
        assertNull(launch());
        prefs.edit().putLong("date_reminder_pressed", System.currentTimeMillis() - 2 * DAY - 1000).commit();
        assertTrue(launch().isShowing());
    }

    @Test
    public void rateOpensMarketElseWebPageAndNeverReturns() {
        thresholdsMet();
        // Rate starts a VIEW intent for the store's details page. Afterwards, even thresholds that
        // are met show nothing.
        launch().findViewById(R.id.rate).performClick();
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.lambda.trex"), market.getData());
        thresholdsMet();
        assertNull(launch());

        // From cleared preferences, only the web details page resolves here, to a registered
        // browser.
        prefs.edit().clear().commit();
        thresholdsMet();
        Dialog dialog = launch();
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.lambda.trex"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves fails. The store
        // intent therefore fails, and the web page opens in its place.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // only a browser
        dialog.findViewById(R.id.rate).performClick();
        assertEquals(web.getData(), shadowOf(menu).getNextStartedActivity().getData());
    }

    @Test
    public void dontShowOpensMailChooserAndNeverReturns() {
        // Declining starts a chooser that wraps a SEND intent of type message/rfc822 to one
        // address. After that the prompt never returns.
        thresholdsMet();
        launch().findViewById(R.id.dislikedIt_button).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("support@appmaker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        thresholdsMet();
        assertNull(launch());
    }

    @Test
    public void noNetworkShowsNothing() {
        // With no active network, nothing is shown even though the launch and day limits are met.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        thresholdsMet();
        assertNull(launch());
    }

    @Test
    public void newVersionResetsCounts() {
        // Builds the menu once so that menu holds an activity to pass to shouldShowPrompt.
        launch();
        // A stored version code that differs from the installed one makes the next check reset the
        // state. The launch count restarts at 1, for this launch, the event count at 0, and the
        // installed code is stored.
        prefs.edit().putLong("launch_count", 9).putLong("event_count", 9).putInt("versioncode", 7).commit();
        new PromotionDialog().shouldShowPrompt(menu, true);
        assertEquals(1, prefs.getLong("launch_count", -1));
        assertEquals(0, prefs.getLong("event_count", -1));
        assertEquals(1, prefs.getInt("versioncode", -1)); // the manifest's versionCode
        // Once the codes match, the count goes on as usual, from 1 to 2.
        new PromotionDialog().shouldShowPrompt(menu, true); // same version: counted on
        assertEquals(2, prefs.getLong("launch_count", -1));
    }
}
