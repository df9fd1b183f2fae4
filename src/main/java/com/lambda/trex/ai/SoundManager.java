/*
 * Plays short card-game sound effects through Android's MediaPlayer unless a process-wide mute
 * flag is set. Each play call creates a fresh player from a raw resource, starts it, and releases
 * it from its completion listener. Any exception during creation or playback goes to the crash
 * reporter and is swallowed, so a sound failure never interrupts play. playMoveSound chooses
 * between the plain move sound and the duplicated-card sound from the strategy type and the card
 * played.
 */
package com.lambda.trex.ai;

import android.app.Activity;
import android.media.MediaPlayer;

import com.crash.report.CrashReporter;
import com.lambda.trex.R;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.ComplexStrategy;
import com.lambda.trex.game.TrixGame;
import com.lambda.trex.core.model.Card;

public class SoundManager {

    /**
     * Static, so it is shared by every SoundManager instance: muting through one silences all of
     * them.
     */
    private static boolean muted;
    private Activity activity;
    private MediaPlayer moveSound;
    private MediaPlayer effectSound;

    public SoundManager(Activity activity) {

        // The activity is stored only when the package name equals this exact value; otherwise the
        // field stays null.
        if(activity.getPackageName().equals("com.lambda.trex")){
            setActivity(activity);
        }
    }

    public static boolean isMuted() {
        return muted;
    }

    public void playSound(int resId) {
        if (!isMuted()) {
            try {
                // A new player is created per call and the field keeps only the latest one; each
                // earlier player is freed by its own completion listener rather than through this
                // field.
                effectSound = MediaPlayer.create(getActivity(), resId);
                effectSound.start();
                // The listener is attached after start(); it releases the finished player's native
                // resources.
                effectSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } catch (Exception ex) {
                CrashReporter.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same steps as playSound, but with a fixed duplicated-card resource.
     */
    private void playDuplicateSound() {
        if (!isMuted()) {
            try {
                effectSound = MediaPlayer.create(getActivity(), R.raw.movedupliactedcard);
                effectSound.start();
                effectSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
            } catch (Exception ex) {
                CrashReporter.logException(ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Static setter, so the change applies to all instances at once.
     */
    public static void setMuted(boolean muted) {
        SoundManager.muted = muted;
    }

    public Activity getActivity() {
        return activity;
    }


    public void playMoveSound(Card card, AbstractStrategy strategy) {
        if (!isMuted()) {

            // Example: in a TrixGame any two plays the duplicated sound; in a ComplexStrategy a
            // doubled card or the king of hearts does. Every other case falls through to the plain
            // move sound.
            if (strategy instanceof TrixGame && card.getRank() == Rank.TWO) {
                playDuplicateSound();
            } else if (strategy instanceof ComplexStrategy && (card.isDoubled() || (card.getSuit() == Suit.HEART && card.getRank() == Rank.KING))) {
                playDuplicateSound();
            } else {

                try {
                    moveSound = MediaPlayer.create(getActivity(), R.raw.movecard);
                    moveSound.start();
                    moveSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                } catch (Exception ex) {
                    CrashReporter.logException(ex);
                    ex.printStackTrace();
                }
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
