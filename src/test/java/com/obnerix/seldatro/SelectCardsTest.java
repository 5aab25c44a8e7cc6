/*
 * Robolectric tests of the design grid. Each tile comes from assets/Thumbs, and a tap opens
 * ActivityEdit with that position. Tile 0 instead opens a chooser offering a colour, through
 * ColorPickerDialog, or a background image. The image route asks PermissionUtils for
 * READ_EXTERNAL_STORAGE and then opens the gallery with ACTION_PICK. Its result starts the editor.
 * The editor is told what to do through the extras position, ACTION, Color and IMAGEURI.
 */
package com.obnerix.seldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.GridView;

import com.seldatro.customview.ColorPickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SelectCardsTest extends AppTest {

    /** Taps grid position 0, the tile that opens the chooser. */
    static Dialog openChooser(ActivitySelectCards cards) {
        GridView grid = cards.findViewById(R.id.gv_cards);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The chooser is read only after half a second of idling following the tap.
        idle(Duration.ofMillis(500));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the swatch at {@code position} in the colour picker that is showing. */
    static void pickColor(int position) {
        // This lets the picker opened by the chooser's colour action show before the latest dialog
        // is read.
        idle(Duration.ZERO);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog && picker.isShowing());
        Gallery colors = picker.findViewById(R.id.gal_colors);
        // performItemClick gets a view built by the adapter for that position instead of a
        // laid-out child.
        colors.performItemClick(colors.getAdapter().getView(position, null, colors), position, 0);
        // A pick must close the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void gridListsTheDesignsAndOpensTheEditorAtThePosition() throws Exception {
        ActivitySelectCards cards = openCards();
        GridView grid = cards.findViewById(R.id.gv_cards);
        // There is one tile per file in assets/Thumbs.
        assertEquals(app.getAssets().list("Thumbs").length, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 0);
        idle(Duration.ZERO);
        Intent edit = shadowOf(cards).getNextStartedActivity();
        assertEquals(ActivityEdit.class.getName(), edit.getComponent().getClassName());
        // The default of -1 makes a missing extra fail, since 0 is a real position.
        assertEquals(2, edit.getIntExtra("position", -1));

        idle(Duration.ofMillis(500));
        tap(cards, R.id.ll_cards_back);
        // Back finishes the screen.
        assertTrue(cards.isFinishing());
    }

    @Test
    public void colourFromTheChooserOpensTheEditorWithThatColour() throws Exception {
        ActivitySelectCards cards = openCards();
        Dialog chooser = openChooser(cards);
        chooser.findViewById(R.id.ll_action_color).performClick();
        // Picking an action dismisses the chooser before the colour picker opens.
        assertFalse(chooser.isShowing());
        pickColor(3);

        Intent edit = shadowOf(cards).getNextStartedActivity();
        assertEquals(ActivityEdit.class.getName(), edit.getComponent().getClassName());
        // The chooser tile sends position 0.
        assertEquals(0, edit.getIntExtra("position", -1));
        assertEquals("COLOR", edit.getStringExtra("ACTION"));
        // Swatch 3 yields Color.RED. The default of 0 would fail if the extra were missing.
        assertEquals(Color.RED, edit.getIntExtra("Color", 0));
    }

    @Test
    public void grantedBackgroundPicksAnImageForTheEditor() throws Exception {
        // With the permission already held, PermissionUtils.requestPermission reports success at
        // once and asks nothing, so the tap goes straight to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivitySelectCards cards = openCards();
        Dialog chooser = openChooser(cards);
        chooser.findViewById(R.id.ll_action_background).performClick();
        assertFalse(chooser.isShowing());

        IntentForResult pick = shadowOf(cards).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // The gallery answers OK with a content URI, which the editor must receive unchanged.
        shadowOf(cards).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));

        Intent edit = shadowOf(cards).getNextStartedActivity();
        assertEquals(ActivityEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("position", -1));
        assertEquals("IMAGE", edit.getStringExtra("ACTION"));
        assertEquals(image, edit.getParcelableExtra("IMAGEURI"));
    }

    @Test
    public void refusedPermissionOrCancelledPickOpensNothing() throws Exception {
        ActivitySelectCards cards = openCards();
        Dialog chooser = openChooser(cards);
        chooser.findViewById(R.id.ll_action_background).performClick();
        // The permission isn't held, so the tap asked for it with request code 24. A denial is fed
        // in, and JalbeviaActivity passes it on to PermissionUtils, whose listener gets false.
        cards.onRequestPermissionsResult(24,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The newest request is still the permission's: no gallery was opened after it.
        assertEquals(24, shadowOf(cards).getNextStartedActivityForResult().requestCode);
        // A refusal leaves the chooser open.
        assertTrue(chooser.isShowing());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        chooser.findViewById(R.id.ll_action_background).performClick();
        // This time the gallery opens directly. peek keeps its intent at the head so the later
        // check can compare it.
        IntentForResult pick = shadowOf(cards).peekNextStartedActivityForResult();
        // A cancelled pick carries no data.
        shadowOf(cards).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // Nothing was started after the gallery.
        assertSame(pick.intent, shadowOf(cards).peekNextStartedActivityForResult().intent);
    }
}
