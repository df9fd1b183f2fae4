/*
 * Robolectric tests for the main menu activity. Each test builds the menu through open, clicks one
 * view, and reads the single intent that view started from the activity's shadow. Game-type
 * buttons are checked against the gameType string written to MyPref. Social buttons are checked
 * against the view intents they send once handleViews has registered an activity for a scheme.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu: game types, settings, social links, storage permission and back. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Both the menu's preferences and the package manager that resolves its view intents belong to
     * this application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sound() {
        // Every media player the screens create gets a 50 ms duration and no preparation delay, so
        // sounds can play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
    }

    /** Opens the menu and drops the permission request it starts. */
    private static GameTypeOptionActivity open() {
        GameTypeOptionActivity menu = Robolectric.buildActivity(GameTypeOptionActivity.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so this empty loop drains every
        // intent started during setup and later clicks are read alone.
        while (shadowOf(menu).getNextStartedActivity() != null) { }
        return menu;
    }

    /** Clicks the view and returns the one activity it started. */
    private static Intent click(GameTypeOptionActivity menu, int id) {
        menu.findViewById(id).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        // A click that starts a second activity fails here.
        assertNull(shadowOf(menu).getNextStartedActivity());
        return started;
    }

    /** Registers a viewer for the scheme; from then on only resolvable intents start. */
    private void handleViews(String pkg, String scheme) {
        ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);
        // Once this is set, the menu's choice between its app intent and its web intent depends
        // only on which scheme was registered.
        shadowOf(app).checkActivities(true);
    }

    @Test
    public void gameTypesAreStoredAndOpenOptions() {
        // The complex button stores the string complix, which OptionsTest passes back in as a
        // stored type.
        Object[][] cases = {{"mmalik", R.id.mmalik_optionIB}, {"complix", R.id.complex_optionIB}};
        for (Object[] c : cases) {
            // Each click finishes the menu, so every case opens a fresh one.
            GameTypeOptionActivity menu = open();
            Intent options = click(menu, (int) c[1]);
            assertEquals(OptionsActivity.class.getName(), options.getComponent().getClassName());
            assertEquals(c[0], app.getSharedPreferences("MyPref", 0).getString("gameType", null));
            assertTrue(menu.isFinishing());
        }
    }

    @Test
    public void settingsOpensAndBackLeaves() {
        GameTypeOptionActivity menu = open();
        assertEquals(SettingActivity.class.getName(),
                click(menu, R.id.settingIB).getComponent().getClassName());
        assertTrue(menu.isFinishing());

        menu = open();
        // A back key down finishes the menu without starting anything.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void storagePermissionIsRequested() {
        // The request is recorded while the menu is set up, so it is read right after open.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(open()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void socialButtonsFallBackToTheWebWithoutTheirApps() {
        GameTypeOptionActivity menu = open();
        // Only an https viewer is registered, so each button's app intent cannot resolve; the
        // button falls back to a web view intent with no package set.
        handleViews("com.android.browser", "https");
        Object[][] cases = {
                {R.id.facebookIB, "https://m.facebook.com/examplestudio/"},
                {R.id.youtubeIB, "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"},
                {R.id.instagramIB, "https://www.instagram.com/examplestudio/"}};
        for (Object[] c : cases) {
            Intent web = click(menu, (int) c[0]);
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals(c[1], web.getDataString());
            assertNull(web.getPackage());
        }
    }

    @Test
    public void socialButtonOpensItsAppWhenInstalled() {
        GameTypeOptionActivity menu = open();
        // Registering the app's package for its own scheme lets the app intent resolve, so the
        // button targets that package directly.
        handleViews("com.facebook.katana", "fb");
        Intent fb = click(menu, R.id.facebookIB);
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals("fb://page/1000000000000000", fb.getDataString());
    }
}
