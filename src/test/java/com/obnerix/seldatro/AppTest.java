/*
 * Serves as the base for the app's Robolectric tests: each test starts from the launcher activity
 * and moves through the real screens by tapping. The navigation helpers build each newly started
 * activity from the intent that the previous activity recorded, and idle advances the main looper
 * so that posted work runs. Other helpers read what the app stored, namely the card PNGs and the
 * serialized card list, so a test can check saved data the way a fresh start of the app would see
 * it.
 */
package com.obnerix.seldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.util.Base64;
import android.widget.GridView;

import com.jalbevia.utils.CardData;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Runs the app as its launcher starts it, and follows it from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /**
     * Set before every test; the cast relies on the app running as MyApplication.
     */
    MyApplication app;

    @Before
    public void runAsyncTasksInPlace() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Swaps the AsyncTask executor for one that runs each task inline, so background work
        // finishes within the step that started it instead of racing the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void destroyImageLoader() {
        // ImageLoader is a process-wide singleton; destroying it lets the next test's
        // MyApplication initialise it again.
        ImageLoader.getInstance().destroy();
    }

    /** The manifest's launcher activity, run until it hands over to the home screen. */
    Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
    }

    ActivityHome launch() throws Exception {
        Intent main = launcherIntent();
        // Resolved from the manifest, so the test follows whichever activity is declared as the
        // launcher.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        // Advances the looper two seconds so the launcher's handover to the home screen has run.
        idle(Duration.ofSeconds(2));
        return next(splash, ActivityHome.class);
    }

    ActivitySelectCards openCards() throws Exception {
        ActivityHome home = launch();
        tap(home, R.id.ll_home_create);
        return next(home, ActivitySelectCards.class);
    }

    ActivitySavedCards openSaved() throws Exception {
        ActivityHome home = launch();
        tap(home, R.id.ll_home_saved);
        return next(home, ActivitySavedCards.class);
    }

    ActivityEdit openDesign(int position) throws Exception {
        ActivitySelectCards cards = openCards();
        GridView grid = cards.findViewById(R.id.gv_cards);
        // Only laid-out children exist in the grid, so position must be one of the visible cells.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle(Duration.ZERO);
        return next(cards, ActivityEdit.class);
    }

    /** Saves the card; the editor closes and returns its intent for ActivityShare. */
    static Intent save(ActivityEdit edit) {
        tap(edit, R.id.ll_edit_save);
        assertTrue(edit.isFinishing());
        // Removes the intent from the activity's queue, so a later next(edit, ...) would not see
        // it.
        Intent share = shadowOf(edit).getNextStartedActivity();
        assertEquals(ActivityShare.class.getName(), share.getComponent().getClassName());
        return share;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after each click lets posted runnables and dialog work finish before the next
        // check.
        idle(Duration.ZERO);
    }

    /** Builds and shows the activity that {@code from} started last, which must be {@code type}. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup drives the activity through to resumed, so its views are laid out when the test
        // uses them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Where the app keeps the image of the card with this id. */
    File cardFile(int cardId) {
        // Only the id goes into the file name, so a new CardData gives the same path the app uses.
        CardData card = new CardData();
        card.setCardId(cardId);
        return card.getImageFile(app);
    }

    /** The card list as a new start of the app reads it from storage. */
    @SuppressWarnings("unchecked")
    ArrayList<CardData> storedCards() throws Exception {
        // No "CardList" value in "AISPreference" means nothing was ever stored, which reads as an
        // empty list.
        String stored = app.getSharedPreferences("AISPreference", 0).getString("CardList", null);
        if (stored == null) {
            return new ArrayList<CardData>();
        }
        // The string is decoded as Base64 without line wraps and then deserialized as an ArrayList
        // of CardData.
        return (ArrayList<CardData>) new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP))).readObject();
    }
}
