/*
 * Checks the launch path: the launcher intent must resolve to ActivitySplash, which starts
 * ActivityHome and finishes itself only once two seconds have passed.
 */
package com.obnerix.seldatro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void splashOpensHomeAfterTwoSecondsAndFinishes() throws Exception {
        Intent main = launcherIntent();
        assertNotNull(app.getPackageManager().resolveActivity(main, 0));
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, main).setup().get();
        // At 1900 ms nothing is started yet and the splash is still open.
        idle(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms reaches the 2000 ms mark.
        idle(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        // The started screen is home, with its create button.
        assertNotNull(next(splash, ActivityHome.class).findViewById(R.id.ll_home_create));
    }
}
