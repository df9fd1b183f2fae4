/*
 * Robolectric tests for the options screen. open writes the game-type string the main menu stores,
 * start clicks the given views in order and then the start button, and assertGame checks the
 * extras of the resulting game intent. The stored strings turn into upper-case game types: mmalik
 * becomes KINGDOMS and complix becomes COMPLEX. Each level sends a fixed triple of right, top and
 * left player indices.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The options screen: level, boxes, start and back. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @Before
    public void sound() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
    }

    private static OptionsActivity open(String type) {
        // The string is written before setup so it is in place when the screen is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("gameType", type).commit();
        return Robolectric.buildActivity(OptionsActivity.class).setup().get();
    }

    /** Clicks the views, then start; returns the game intent. */
    private static Intent start(String type, int... clicks) {
        OptionsActivity options = open(type);
        for (int id : clicks) {
            options.findViewById(id).performClick();
        }
        options.findViewById(R.id.start_button).performClick();
        assertTrue(options.isFinishing());
        Intent game = shadowOf(options).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        return game;
    }

    private static void assertGame(Intent game, String type, boolean duplication, boolean partner,
            int right, int top, int left) {
        assertEquals(type, game.getStringExtra("gameType"));
        // Each default is the opposite of the expected value, so a missing extra fails instead of
        // passing by default.
        assertEquals(duplication, game.getBooleanExtra("allowDuplication", !duplication));
        assertEquals(partner, game.getBooleanExtra("needPartner", !partner));
        // The default of -1 likewise catches a missing index.
        assertEquals(right, game.getIntExtra("rightPlayerIndex", -1));
        assertEquals(top, game.getIntExtra("topPlayerIndex", -1));
        assertEquals(left, game.getIntExtra("leftPlayerIndex", -1));
    }

    @Test
    public void startBeforeAnyChoiceSendsMediumAndTheBoxes() {
        // With no level clicked, the medium triple 3, 4, 5 is sent and both boxes are off.
        assertGame(start("complix"), "COMPLEX", false, false, 3, 4, 5);
        assertGame(start("mmalik", R.id.partner_checkbox), "KINGDOMS", false, true, 3, 4, 5);
    }

    @Test
    public void eachLevelSendsItsTriple() {
        // Easy sends 6, 7, 8, and the duplication box turns allowDuplication on.
        assertGame(start("mmalik", R.id.easy_radiobutton, R.id.duplication_checkbox),
                "KINGDOMS", true, false, 6, 7, 8);
        assertGame(start("complix", R.id.hard_radiobutton), "COMPLEX", false, false, 0, 1, 2);
        // Clicking hard and then medium shows that the last choice wins, bringing the triple back
        // to 3, 4, 5.
        assertGame(start("complix", R.id.hard_radiobutton, R.id.med_radiobutton),
                "COMPLEX", false, false, 3, 4, 5);
    }

    @Test
    public void backReturnsToMainMenu() {
        OptionsActivity options = open("mmalik");
        options.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(options.isFinishing());
        assertEquals(GameTypeOptionActivity.class.getName(),
                shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }
}
