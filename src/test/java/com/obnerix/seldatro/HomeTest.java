/*
 * Tests the home screen's buttons in a launched app: Create and Saved each start their screen;
 * each settings link starts a view intent with its expected address and closes the settings
 * dialog; and Back asks for confirmation before finishing.
 */
package com.obnerix.seldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void createAndSavedOpenTheirScreens() throws Exception {
        ActivityHome home = launch();
        tap(home, R.id.ll_home_create);
        // next takes the intent off the queue, so the intent checked after the following tap is
        // the Saved one.
        assertNotNull(next(home, ActivitySelectCards.class));
        tap(home, R.id.ll_home_saved);
        assertNotNull(next(home, ActivitySavedCards.class));
    }

    @Test
    public void settingsLinksOpenTheStoreAndCloseTheDialog() throws Exception {
        ActivityHome home = launch();
        // Listed in the same order as links below, so index i pairs each link with the address it
        // must open.
        String[] expected = {"market://search?q=com.obnerix.seldatro",
                "https://www.facebook.com/sharer/sharer.php?u="
                        + "market%3A%2F%2Fdetails%3Fid%3Dcom.obnerix.seldatro",
                "market://details?id=com.obnerix.seldatro"};
        int[] links = {R.id.ll_st_more, R.id.ll_st_like, R.id.ll_st_rate};
        for (int i = 0; i < links.length; i++) {
            // The dialog is opened again for each link, because clicking a link dismisses it.
            tap(home, R.id.ll_home_settings);
            Dialog settings = ShadowDialog.getLatestDialog();
            assertTrue(settings.isShowing());
            settings.findViewById(links[i]).performClick();
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(expected[i], view.getDataString());
            assertFalse(settings.isShowing());
        }
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        ActivityHome home = launch();
        home.onBackPressed();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // Cancel closes the alert and leaves the home screen running.
        alert.findViewById(R.id.ll_dialog_alert_cancel).performClick();
        assertFalse(alert.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // The second Back shows the same dialog object again.
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.ll_dialog_alert_done).performClick();
        // Confirming finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
