/*
 * Robolectric tests of app-wide services set up at startup. They cover the interstitial's reload
 * timing, one tracker per name, and a caught exception reaching the crash log. Private fields are
 * reached by reflection. Time moves only when the test advances the paused main looper, so a
 * delayed reload runs at a point the test chooses.
 */
package com.lambda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.h;
import com.lambda.LambdaApp.TrackerName;
import com.lambda.trex.GameTypeOptionActivity;
import com.lambda.trex.R;
import com.lambda.trex.ai.SoundManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** The app's own use of the stand-in services. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Reads a declared, possibly private field of the given class from owner; owner is null for a
     * static field.
     */
    private static Object read(Class<?> type, String name, Object owner) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void interstitialReloadsMinuteAfterFailureAndAtOnceAfterClose() throws Exception {
        // LambdaApp.onCreate loaded it; the stand-in has no ad, so the load failed. A counting
        // listener in front of the app's listener sees every later load.
        h ad = (h) read(InterstitialAds.class, "interstitial", null);
        // Keeps the app's own listener so that the wrapper below can forward each call to it, and
        // the app's reload logic still runs.
        a_2 app = (a_2) read(h.class, "listener", ad);
        int[] loads = {0};
        // Installs the counting wrapper in place of the app's listener; every later load reaches
        // it and adds one before it forwards.
        ad.a(new a_2() {
            @Override
            public void a(int reason) {
                loads[0]++;
                app.a(reason);
            }
        });
        // At 59 s no reload has happened, and at 60 s exactly one has. This pins the retry delay
        // to one minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, loads[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, loads[0]);
        // A further 60 s gives a second reload, because each failed retry schedules the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, loads[0]);
        // The close path reloads at once: the count rises to 3 with no looper time passed.
        app.c(); // the ad closed
        assertEquals(3, loads[0]);
    }

    @Test
    public void oneTrackerPerName() {
        LambdaApp app = LambdaApp.getInstance();
        assertSame(app.getTracker(TrackerName.APP_TRACKER), app.getTracker(TrackerName.APP_TRACKER));
        assertSame(app.getTracker(TrackerName.ECOMMERCE_TRACKER), app.getTracker(TrackerName.ECOMMERCE_TRACKER));
        assertNotSame(app.getTracker(TrackerName.APP_TRACKER), app.getTracker(TrackerName.GLOBAL_TRACKER));
        assertNotSame(app.getTracker(TrackerName.GLOBAL_TRACKER), app.getTracker(TrackerName.ECOMMERCE_TRACKER));
    }

    @Test
    public void caughtExceptionsReachCrashReporter() {
        // No media info is given here, so the sound's player is not created and playSound fails.
        SoundManager sounds = new SoundManager(Robolectric.setupActivity(GameTypeOptionActivity.class));
        // Clears the logs written earlier so that get(0) below is the report from this playSound
        // call.
        ShadowLog.clear();
        sounds.playSound(R.raw.button);
        // The report must be logged at ERROR level and carry the NullPointerException that was
        // caught.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("CrashReporter").get(0);
        assertEquals(Log.ERROR, report.type);
        assertTrue(report.throwable instanceof NullPointerException);
    }
}
