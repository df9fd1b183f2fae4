/*
 * Tests sound under Robolectric. Button sounds are played through MediaPlayer unless SoundManager
 * is muted, and the game's mute button flips that flag and its icon. The volume keys move the
 * music stream one step on four screens and in the score popup. afterKey holds the volume
 * scenario: it sets the music volume to 5 before each key, so a result of 4 or 6 means exactly one
 * step down or up.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import com.lambda.trex.ai.SoundManager;
import com.lambda.trex.ui.PopupDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** SoundManager's sounds and mute, and the volume keys on each screen and in the score popup. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    /**
     * The mute flag is static on SoundManager and outlives each test instance, so it is reset here
     * to keep one test's mute from silencing the next.
     */
    @After
    public void unmute() {
        SoundManager.setMuted(false);
    }

    @Test
    public void screenSoundsPlayUnlessMuted() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 50 ms duration and no preparation delay, so creating and
        // starting a player for any resource does not fail under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // Each new MediaPlayer's shadow is collected, so the list's size counts how many sounds
        // were played.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View redCard = Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.red_card);

        redCard.performClick();
        // One click is expected to make exactly one player, for the button sound, and to have
        // started it.
        assertEquals(1, players.size());
        assertEquals(R.raw.button, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        SoundManager.setMuted(true);
        redCard.performClick();
        // While muted, the second click creates no player at all, so the count stays at 1.
        assertEquals(1, players.size());
    }

    @Test
    public void gameMuteButtonTogglesMuteAndIcon() {
        GameActivity game = new GameTable("KINGDOMS", false, false).activity;
        // The loop expects the first click to mute and the second to unmute, so the flag must be
        // off when the test begins. Each pass checks both the flag and the drawable resource
        // behind the button.
        for (boolean muted : new boolean[] {true, false}) {
            game.muteButton.performClick();
            assertEquals(muted, SoundManager.isMuted());
            assertEquals(muted ? R.drawable.soundoff : R.drawable.soundon,
                    shadowOf(game.muteButton.getDrawable()).getCreatedFromResId());
        }
    }

    /** From music volume 5, the volume after the key: pressed on the screen, or released in the popup. */
    private static int afterKey(Activity screen, View popup, int key) {
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the volume without any volume UI or sound. Starting from 5 means one step
        // gives 4 or 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // On a screen a down and an up event are both sent, as a real key press would be. In the
        // popup only the up event is sent, and the popup must report it as handled.
        if (popup == null) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        } else {
            assertTrue(popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key)));
        }
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void volumeKeysChangeMusicOnEachScreenAndInScorePopup() {
        // commit writes synchronously, so the screens created next already see this gameType
        // value.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0)
                .edit().putString("gameType", "mmalik").commit();
        GameTable table = new GameTable("KINGDOMS", false, false);
        Activity[] screens = {Robolectric.setupActivity(GameTypeOptionActivity.class),
                Robolectric.setupActivity(OptionsActivity.class),
                Robolectric.setupActivity(SettingActivity.class), table.activity};
        for (Activity screen : screens) {
            // The screen's toString is the assertion message, so a failure names the screen that
            // did not move the volume.
            assertEquals(screen.toString(), 4, afterKey(screen, null, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertEquals(screen.toString(), 6, afterKey(screen, null, KeyEvent.KEYCODE_VOLUME_UP));
        }
        // Clicking the level image opens the score popup that the following calls send keys to.
        table.activity.findViewById(R.id.imageViewLevel).performClick(); // the score popup
        assertEquals(4, afterKey(table.activity, table.scorePopup(), KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(6, afterKey(table.activity, table.scorePopup(), KeyEvent.KEYCODE_VOLUME_UP));
        AudioManager audio = (AudioManager) table.activity.getSystemService(Context.AUDIO_SERVICE);
        // The mute key is expected to toggle: the first press mutes the music stream and the
        // second unmutes it.
        for (boolean muted : new boolean[] {true, false}) {
            afterKey(table.activity, table.scorePopup(), KeyEvent.KEYCODE_VOLUME_MUTE);
            assertEquals(muted, audio.isStreamMute(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void scorePopupClosesOnBackWhenCancelable() {
        GameTable table = new GameTable("KINGDOMS", false, false);
        table.activity.findViewById(R.id.imageViewLevel).performClick();
        PopupDialog popup = (PopupDialog) table.scorePopup();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // Before setCancelable(true), the popup consumes the back key yet stays open. After it,
        // the same key closes the popup and scorePopup gives null.
        assertTrue(popup.dispatchKeyEvent(back));
        assertNotNull(table.scorePopup());
        popup.setCancelable(true);
        assertTrue(popup.dispatchKeyEvent(back));
        assertNull(table.scorePopup());
    }
}
