/*
 * Maps hardware volume keys onto the music stream and picks a full-size layout constant for the
 * running SDK level. handleVolumeKey returns true only for the key-up events it acts on, so a key
 * dispatcher such as PopupDialog can stop there and pass everything else on. checkSdk supplies the
 * width and height for layout parameters.
 */
package com.lambda.trex.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

@SuppressLint("InlinedApi")
public class VolumeKeys {
    /**
     * Process-wide mute flag shared by every caller. Each mute key-up flips it and sends the new
     * value, without reading the stream's actual mute state.
     */
    private static boolean musicMuted;

    /**
     * Steps the music stream by one unit on key-up only and clamps to [0, max]; for example, at
     * volume 0, down stays at 0. The mute key mutes the music and unmutes it on the next press.
     * Key-down events return false and pass through.
     */
    public static boolean handleVolumeKey(Context context, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_UP) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int dropVolume = currentVolume - 1;
            // Flags of 0 change the volume without asking the system to show its volume panel or
            // play a sound.
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, dropVolume < 0 ? 0 : dropVolume, 0);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_UP) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            int raiseVolume = currentVolume + 1;
            int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, raiseVolume > maxVolume ? maxVolume : raiseVolume, 0);
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE && event.getAction() == KeyEvent.ACTION_UP) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            musicMuted = !musicMuted;
            audio.setStreamMute(AudioManager.STREAM_MUSIC, musicMuted);
            return true;
        }
        return false;
    }

    public static int checkSdk() {
        if (Build.VERSION.SDK_INT <= 7) {
            return RelativeLayout.LayoutParams.FILL_PARENT;
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }
}
