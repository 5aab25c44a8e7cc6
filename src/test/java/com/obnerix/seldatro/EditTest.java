/*
 * Tests the editor end to end: a design with text, font, colour and stickers, the colour and
 * gallery starts, editing a saved card, and leaving with Back. Each test drives the screens from
 * launch, saves through the handover to ActivityShare, then checks the stored list and decodes the
 * saved PNG to check individual pixels.
 */
package com.obnerix.seldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalbevia.utils.CardData;
import com.jalbevia.utils.CardUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class EditTest extends AppTest {

    static void pick(Gallery strip, int position) {
        // Builds a new view for the position from the adapter, because the editor's click
        // listeners read their tag from the clicked view, not from the position.
        strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, 0);
    }

    static int saveId(ActivityEdit edit) {
        // The id that ActivityEdit passed to ActivityShare.
        return save(edit).getIntExtra("CARD_ID", 0);
    }

    Bitmap savedImage(int cardId) {
        return BitmapFactory.decodeFile(cardFile(cardId).getPath());
    }

    /**
     * Counts exact ARGB matches over every pixel of the bitmap.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void designWithTextFontColourAndStickersIsSaved() throws Exception {
        ActivityEdit edit = openDesign(1);
        EditText text = edit.findViewById(R.id.et_card_text);
        text.setText("Hello");
        Gallery fonts = edit.findViewById(R.id.gal_fonts);
        // A non-zero width shows that the posted adapter was set after the strips were laid out.
        assertTrue(fonts.getSelectedView().findViewById(R.id.itemfont).getWidth() > 0);
        Typeface before = text.getTypeface();
        pick(fonts, 1);
        assertNotSame(before, text.getTypeface());
        tap(edit, R.id.ll_edit_color);
        // Swatch 9 in ColorPickerDialog is BLUE.
        SelectCardsTest.pickColor(9);
        assertEquals(Color.BLUE, text.getCurrentTextColor());
        pick(edit.findViewById(R.id.gal_stickers), 1);
        pick(edit.findViewById(R.id.gal_stickers), 2);
        // Lets the new sticker views be laid out before the card is drawn.
        idle(Duration.ZERO);

        int cardId = saveId(edit);
        List<CardData> stored = storedCards();
        // The first save in a fresh app leaves exactly one stored card, under the returned id.
        assertEquals(1, stored.size());
        assertEquals(cardId, stored.get(0).getCardId());
        Bitmap png = savedImage(cardId);
        // Exact ARGB checks on the decoded PNG: one fixed pixel, then non-zero counts of three
        // colours, BLUE being the text colour set above.
        assertEquals(0xFFFFF59D, png.getPixel(1, 1));
        assertTrue(count(png, Color.BLUE) > 0);
        assertTrue(count(png, 0xFF43A047) > 0);
        assertTrue(count(png, 0xFF8E24AA) > 0);
    }

    @Test
    public void colourAndGalleryStartsGiveTheBackground() throws Exception {
        ActivitySelectCards cards = openCards();
        SelectCardsTest.openChooser(cards).findViewById(R.id.ll_action_color).performClick();
        // Swatch 6 is GREEN; the colour start colours the background, so pixel (1, 1) of the saved
        // card is GREEN.
        SelectCardsTest.pickColor(6);
        assertEquals(Color.GREEN, savedImage(saveId(next(cards, ActivityEdit.class))).getPixel(1, 1));

        // The gallery start reads the picked image through the content resolver, so the test
        // grants storage read access and serves an asset for the media Uri.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(image,
                app.getAssets().open("Thumbs/card_2.png"));
        SelectCardsTest.openChooser(cards).findViewById(R.id.ll_action_background).performClick();
        // Returns an OK result carrying the image Uri to the intent the chooser started for a
        // result, as a picker would.
        shadowOf(cards).receiveResult(shadowOf(cards).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(0xFF90CAF9, savedImage(saveId(next(cards, ActivityEdit.class))).getPixel(1, 1));
        // Two saves in one run give two stored cards, so the second addCard kept the first card.
        assertEquals(2, storedCards().size());
    }

    @Test
    public void editOnASavedCardOpensItAndSavesInPlace() throws Exception {
        int cardId = saveId(openDesign(2));
        ActivitySavedCards saved = openSaved();
        GridView grid = saved.findViewById(R.id.gv_saved);
        grid.getChildAt(0).findViewById(R.id.iv_edit).performClick();

        // peek leaves the intent in the queue, so next can still build ActivityEdit from it.
        Intent start = shadowOf(saved).peekNextStartedActivity();
        assertEquals(cardId, start.getIntExtra("CARD_ID", 0));
        ActivityEdit edit = next(saved, ActivityEdit.class);
        ImageView background = edit.findViewById(R.id.iv_card_bg);
        // Opening by card id puts the saved PNG into the background view.
        assertNotNull(background.getDrawable());
        assertEquals(cardId, saveId(edit));
        // Saving again returns the same id and leaves one stored card, so the edit replaced the
        // card instead of adding one.
        assertEquals(1, storedCards().size());
    }

    @Test
    public void backLeavesTheCardsAsTheyWere() throws Exception {
        ActivityEdit edit = openDesign(1);
        ((EditText) edit.findViewById(R.id.et_card_text)).setText("Hello");
        tap(edit, R.id.ll_edit_back);
        assertTrue(edit.isFinishing());
        // Back starts no other activity.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(0, storedCards().size());
        // Neither storage nor the list CardUtils holds in memory gained a card.
        assertEquals(0, CardUtils.getInstance(app).getCardList().size());
    }
}
