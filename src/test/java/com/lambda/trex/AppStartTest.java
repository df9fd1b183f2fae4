/*
 * Starts the app as the launcher would and checks the result. The running application must be the
 * one that LambdaApp.getInstance returns. The package's launch intent must name the menu activity.
 * The menu, built from that intent, must show its two game-type buttons and its settings button.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;

import com.lambda.LambdaApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app as its launcher starts it: the application class from the manifest, then the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMenuWithGameTypesAndSettings() {
        LambdaApp app = (LambdaApp) RuntimeEnvironment.getApplication();
        assertSame(app, LambdaApp.getInstance());

        // getLaunchIntentForPackage resolves the launcher activity from the manifest, so this
        // checks that declaration as well.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GameTypeOptionActivity.class.getName(), launch.getComponent().getClassName());
        GameTypeOptionActivity menu = Robolectric.buildActivity(GameTypeOptionActivity.class, launch)
                .setup().get();

        // Each button must both exist in the layout and be VISIBLE.
        for (int id : new int[] {R.id.mmalik_optionIB, R.id.complex_optionIB, R.id.settingIB}) {
            View button = menu.findViewById(id);
            assertNotNull(button);
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }
}
