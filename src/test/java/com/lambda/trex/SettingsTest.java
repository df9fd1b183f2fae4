/*
 * Robolectric tests for the settings screen and for the language the application applies when it
 * is created. checkGroup clicks each of three views in a group, checks the number and
 * selected-image id saved in MyPref, and checks the backgrounds drawn on the current screen and on
 * a newly opened one. It runs once for card backs and once for tables. The language test clicks
 * the language view twice and follows each restart intent.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lambda.LambdaApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings screen: card back, table, language and back; the language at app start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);

    @Before
    public void sound() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
    }

    private static SettingActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static int drawn(Activity screen, int id) {
        // A drawable's shadow records the resource it was created from, which tells which picture
        // the view shows.
        return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Each click stores number and selected image; drawn so here and on reopening. */
    private void checkGroup(int[] views, int[] plain, int[] selected, String idKey, String imageKey) {
        SettingActivity screen = open(null);
        for (int i = 0; i < 3; i++) {
            screen.findViewById(views[i]).performClick();
            // Clicking view i stores the number i + 1, so the first view saves 1 and the third
            // saves 3.
            assertEquals(i + 1, prefs.getInt(idKey, 0));
            assertEquals(selected[i], prefs.getInt(imageKey, 0));
            // Repeating the check on a newly opened screen shows the choice is read back from the
            // preferences, with only the clicked view drawn selected.
            for (SettingActivity s : new SettingActivity[] {screen, open(null)}) {
                for (int j = 0; j < 3; j++) {
                    assertEquals(i == j ? selected[j] : plain[j], drawn(s, views[j]));
                }
            }
        }
        // an image id saved by an older build names another drawable now: the number picks it
        prefs.edit().putInt(imageKey, plain[0]).commit();
        // After the loop the stored number is 3, so the third view must still show its selected
        // image even though the image key now holds the first plain drawable.
        assertEquals(selected[2], drawn(open(null), views[2]));
    }

    @Test
    public void cardBacksAreStoredAndRedrawn() {
        // Card backs store their number under card_id and their image under background.
        checkGroup(new int[] {R.id.red_card, R.id.blue_card, R.id.lambda_card},
                new int[] {R.drawable.red_card, R.drawable.blue_card, R.drawable.lambda_card},
                new int[] {R.drawable.selected_red, R.drawable.selected_blue, R.drawable.selected_lambda},
                "card_id", "background");
    }

    @Test
    public void tablesAreStoredAndRedrawn() {
        // Tables store their number under bg_id and their image under game_background.
        checkGroup(new int[] {R.id.back_green, R.id.back_red, R.id.back_blue},
                new int[] {R.drawable.green_background, R.drawable.red_background, R.drawable.blue_background},
                new int[] {R.drawable.selected_green_bg, R.drawable.selected_red_bg, R.drawable.selected_blue_bg},
                "bg_id", "game_background");
    }

    @Test
    public void languageButtonSwitchesBetweenEnglishAndArabic() {
        SettingActivity screen = open(null);
        // Each step lists the language code saved, the expected card label and the expected button
        // text. From the default, the first click switches to Arabic and the second switches back
        // to English.
        String[][] steps = {{"ar", "ظهر الورق", "العربية"}, {"en", "Card back", "English"}};
        for (String[] step : steps) {
            screen.findViewById(R.id.language_spinner).performClick();
            assertEquals(step[0], prefs.getString("lang_name", null));
            assertTrue(screen.isFinishing());
            // The screen finishes and restarts itself; opening the restart intent builds it in the
            // new language.
            Intent restart = shadowOf(screen).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), restart.getComponent().getClassName());
            screen = open(restart);
            assertEquals(step[1], ((TextView) screen.findViewById(R.id.card_textView)).getText());
            assertEquals(step[2], ((TextView) screen.findViewById(R.id.language_spinner)).getText());
        }
    }

    @Test
    public void backImageAndBackKeyReturnToMainMenu() {
        SettingActivity byImage = open(null);
        byImage.findViewById(R.id.back_button).performClick();
        SettingActivity byKey = open(null);
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both the back image and the back key must finish the screen and start the main menu.
        for (SettingActivity screen : new SettingActivity[] {byImage, byKey}) {
            assertTrue(screen.isFinishing());
            assertEquals(GameTypeOptionActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void savedLanguageIsAppliedAtAppStart() {
        prefs.edit().putString("lang_name", "ar").commit();
        LambdaApp app = (LambdaApp) RuntimeEnvironment.getApplication();
        // onCreate is run again by hand after ar is stored, so the application's strings switch to
        // Arabic, which the card-back string shows.
        app.onCreate();
        assertEquals("ظهر الورق", app.getString(R.string.card_back));
    }
}
