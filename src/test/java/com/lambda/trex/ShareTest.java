/*
 * Checks the winner dialog's share button under Robolectric. Setup ends a round so that the score
 * popup appears. One test expects the click to write a single JPEG into the screenshots folder and
 * to start a chooser that wraps a send intent for that file. The other expects a toast when no
 * activity can take the intent.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

/** The share button of the winner score dialog shown at the end of a contract. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Robolectric backs external storage with a temporary folder, so this path is absent when each
     * test starts.
     */
    private final File screenshots = new File(Environment.getExternalStorageDirectory(), "PICTURES/Screenshots");
    private GameTable table;

    @Before
    public void showWinnerDialog() {
        assertFalse(screenshots.exists()); // a device where the folder is not made yet
        table = new GameTable("KINGDOMS", false, false);
        table.handler.onRoundEnd(table.players()[0]);
        // Idling the main looper for three seconds lets delayed posts from the round's end run, so
        // the score popup exists before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void shareSavesJpegAndOpensChooser() throws Exception {
        table.scorePopup().findViewById(R.id.buttonshare).performClick();

        // listFiles gives null for a folder that does not exist, so the share click itself must
        // create the folder before files.length can be read.
        File[] files = screenshots.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        try (FileInputStream in = new FileInputStream(files[0])) {
            assertEquals(0xFF, in.read()); // JPEG start-of-image marker
            assertEquals(0xD8, in.read());
        }
        Intent chooser = shadowOf(table.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent as its EXTRA_INTENT, so it is unwrapped before
        // its action, type and stream are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(files[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareWithNoAppShowsToast() {
        // With checkActivities on, starting an intent that no activity resolves throws instead of
        // succeeding, which drives the share click to the toast checked below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        table.scorePopup().findViewById(R.id.buttonshare).performClick();
        assertEquals("No App Available", ShadowToast.getTextOfLatestToast());
    }
}
