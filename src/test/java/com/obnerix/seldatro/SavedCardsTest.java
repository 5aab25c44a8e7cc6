/*
 * Robolectric tests of the saved-cards screen, run after cards are made in the editor and saved:
 * the grid and its empty message, opening a card on the share screen, sending it as a PNG, setting
 * reminders, confirmed deletion, and a fired reminder turning into a notification. makeCard and
 * remind build cards and reminders. reminders reads what DBAdapter keeps for a card, and alarms
 * exposes what AlarmManager holds. Several tests compare the two, so the reminder ids stored for a
 * card must equal the request codes of its alarms' PendingIntents.
 */
package com.obnerix.seldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldatro.adapter.DBAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SavedCardsTest extends AppTest {

    /** A card made in the editor, on the share screen that the editor hands over to. */
    ActivityShare makeCard(int design) throws Exception {
        Intent share = save(openDesign(design));
        // setup() takes the activity through create, start and resume, so its views are laid out
        // before any tap.
        return Robolectric.buildActivity(ActivityShare.class, share).setup().get();
    }

    static int cardId(ActivityShare share) {
        // A missing extra reads as 0.
        return share.getIntent().getIntExtra("CARD_ID", 0);
    }

    /** Remind: takes the date and the time the pickers offer. */
    static void remind(ActivityShare share) throws Exception {
        tap(share, R.id.ll_share_remind);
        // The first confirm closes the date picker and opens the time picker, so each pass reads
        // the newest dialog rather than keeping a reference.
        for (int picker = 0; picker < 2; picker++) {
            ((AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(Duration.ZERO);
        }
        // Notification ids come from the clock's milliseconds.
        Thread.sleep(2);
    }

    ShadowAlarmManager alarms() {
        // The cast picks the shadowOf overload that returns a ShadowAlarmManager.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    ArrayList<Integer> reminders(int cardId) {
        // The adapter is opened and closed on each call. Records are keyed by the card id as a
        // string, so card 5 is looked up as "5".
        DBAdapter db = new DBAdapter(app).open();
        ArrayList<Integer> ids = db.getRecord("" + cardId);
        db.close();
        return ids;
    }

    static void delete(GridView grid, int position, int answer) {
        // getChildAt counts from the first visible child, so position matches the card's place
        // only while the grid is unscrolled.
        grid.getChildAt(position).findViewById(R.id.iv_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // answer is the id of the cancel or done view inside the confirmation dialog.
        ask.findViewById(answer).performClick();
        idle(Duration.ZERO);
    }

    @Test
    public void gridShowsTheSavedCardsOrSaysThereAreNone() throws Exception {
        ActivitySavedCards saved = openSaved();
        // With nothing saved yet, the empty message shows.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.tvNoSavedCard).getVisibility());

        makeCard(1);
        makeCard(2);
        // A fresh screen is opened after both saves, so its grid is built from the two stored
        // cards.
        saved = openSaved();
        GridView grid = saved.findViewById(R.id.gv_saved);
        assertEquals(View.GONE, saved.findViewById(R.id.tvNoSavedCard).getVisibility());
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.iv_image);
            // Each tile must have its thumbnail loaded, not just exist.
            assertNotNull(thumb.getDrawable());
        }
    }

    @Test
    public void tappedCardOpensShareWhichSendsAndReminds() throws Exception {
        int cardId = cardId(makeCard(1));
        ActivitySavedCards saved = openSaved();
        GridView grid = saved.findViewById(R.id.gv_saved);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // peek leaves the intent queued, unlike the get used for the chooser further down.
        Intent start = shadowOf(saved).peekNextStartedActivity();
        assertEquals("SAVED_CARDS", start.getStringExtra("BITMAP_FROM"));
        assertEquals(cardId, start.getIntExtra("CARD_ID", 0));
        ActivityShare share = next(saved, ActivityShare.class);
        assertNotNull(((ImageView) share.findViewById(R.id.iv_share_card)).getDrawable());

        tap(share, R.id.ll_share_send);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri png = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Equal file lengths show that the shared stream carries the card's saved image.
        assertEquals(cardFile(cardId).length(),
                new File(png.getPath()).length());

        remind(share);
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // The one alarm set for the card has the same request code as the single reminder id
        // stored for it.
        assertEquals(List.of(shadowOf(scheduled.get(0).operation).getRequestCode()),
                reminders(cardId));
    }

    @Test
    public void deleteAsksThenDropsTheCardWithItsReminders() throws Exception {
        ActivityShare first = makeCard(1);
        remind(first);
        ActivityShare second = makeCard(2);
        remind(second);
        ActivitySavedCards saved = openSaved();
        GridView grid = saved.findViewById(R.id.gv_saved);

        // Cancelling the dialog leaves both cards and both alarms in place.
        delete(grid, 0, R.id.ll_dialog_alert_cancel);
        assertEquals(2, storedCards().size());
        assertEquals(2, alarms().getScheduledAlarms().size());

        // The grid hears of the change only once the card is gone from the list.
        List<Integer> countsWhenNotified = new ArrayList<>();
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // This records the adapter's count at each change notice.
                countsWhenNotified.add(grid.getAdapter().getCount());
            }
        });
        delete(grid, 0, R.id.ll_dialog_alert_done);
        // A single entry of 1 means one notice, sent after removal. A notice sent before removal
        // would have recorded 2.
        assertEquals(List.of(1), countsWhenNotified);
        assertEquals(1, grid.getChildCount());
        assertEquals(1, storedCards().size());
        // Position 0 held the first card, so the survivor must be the second.
        assertEquals(cardId(second), storedCards().get(0).getCardId());
        // The deleted card's reminder rows go with it.
        assertEquals(0, reminders(cardId(first)).size());
        List<ScheduledAlarm> left = alarms().getScheduledAlarms();
        assertEquals(1, left.size());
        // The alarm that is left belongs to the second card.
        assertEquals(List.of(shadowOf(left.get(0).operation).getRequestCode()),
                reminders(cardId(second)));
        assertEquals(View.GONE, saved.findViewById(R.id.tvNoSavedCard).getVisibility());

        // Deleting the last card empties the grid, the store and the alarms, and brings back the
        // empty message.
        delete(grid, 0, R.id.ll_dialog_alert_done);
        assertEquals(0, grid.getChildCount());
        assertEquals(0, storedCards().size());
        assertEquals(0, alarms().getScheduledAlarms().size());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.tvNoSavedCard).getVisibility());
    }

    @Test
    public void firedReminderPostsANotificationThatOpensTheCard() throws Exception {
        ActivityShare share = makeCard(1);
        remind(share);
        // Firing sends the alarm's PendingIntent, as the system would at the set time.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle(Duration.ZERO);

        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification's content intent must open the share screen for that same card.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(ActivityShare.class.getName(), open.getComponent().getClassName());
        assertEquals(cardId(share), open.getIntExtra("CARD_ID", 0));
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TITLE).length() > 0);
    }
}
