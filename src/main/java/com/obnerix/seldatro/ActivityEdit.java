/*
 * Builds a card editor around one RelativeLayout. onCreate wires the views and then picks a
 * background from the starting intent. The font and sticker strips change the text's typeface and
 * add ImageViews to the card, and the colour button feeds a ColorPickerDialog back into the text
 * colour. Save draws the laid-out card into a bitmap, writes it as the card's PNG, stores the card
 * list through CardUtils and passes the card id to ActivityShare. editCard is set only when the
 * intent carries a card id, and SaveCard reuses it so the same card is updated.
 */
package com.obnerix.seldatro;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ais.application.AdApplication;
import com.arthisoftlib.JalbeviaActivity;
import com.jalbevia.utils.CardData;
import com.jalbevia.utils.CardUtils;
import com.seldatro.adapter.AdapterFont;
import com.seldatro.adapter.AdapterSticker;
import com.seldatro.customview.ColorPickerDialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Edits one card: a background with the user's text, its font and colour, and stickers. Save
 * stores the card and its PNG, then opens ActivityShare.
 */
public class ActivityEdit extends JalbeviaActivity implements OnClickListener {

    /**
     * Kept so the anonymous listeners and the posted Runnable can pass the activity to the
     * adapters.
     */
    protected ActivityEdit context;
    private RelativeLayout rl_card;
    private ImageView iv_card_bg;
    private EditText et_card_text;
    private Gallery gal_fonts, gal_stickers;
    /**
     * Null for a new card; the stored card when the editor was opened with "CARD_ID".
     */
    private CardData editCard;
    AdApplication myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        context = this;
        // DefineViews must run first, because SetBackground writes into iv_card_bg.
        DefineViews();
        try {
            SetBackground(getIntent());
        } catch (IOException e) {
            // If the background can't be read, the trace is printed and the editor stays open with
            // whatever was set before the exception.
            e.printStackTrace();
        }
    }

    private void DefineViews() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/AndBasR.ttf");
        ((TextView) findViewById(R.id.tvEditHead)).setTypeface(tf);
        rl_card = (RelativeLayout) findViewById(R.id.rl_card);
        iv_card_bg = (ImageView) findViewById(R.id.iv_card_bg);
        et_card_text = (EditText) findViewById(R.id.et_card_text);
        findViewById(R.id.ll_edit_back).setOnClickListener(this);
        findViewById(R.id.ll_edit_save).setOnClickListener(this);
        findViewById(R.id.ll_edit_color).setOnClickListener(this);
        myApp = (AdApplication) getApplication();
        myApp.setAdToLayout((LinearLayout) findViewById(R.id.adLayout), this);

        gal_fonts = (Gallery) findViewById(R.id.gal_fonts);
        gal_stickers = (Gallery) findViewById(R.id.gal_stickers);
        // AdapterFont and AdapterSticker size their cells from the strip, so they are set once
        // the strips are laid out.
        gal_fonts.post(new Runnable() {

            @Override
            public void run() {
                // Both adapters are set in one try block, so if listing "Font" throws, neither
                // strip gets an adapter.
                try {
                    gal_fonts.setAdapter(new AdapterFont(context, getAssets().list("Font")));
                    gal_stickers.setAdapter(new AdapterSticker(context,
                            getAssets().list("Stickers")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        gal_fonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // AdapterFont keeps the font's file name as the tag.
                String font = (String) v.findViewById(R.id.itemfont).getTag();
                // A new Typeface is built from the asset on each tap; the text's size and colour
                // are unchanged.
                et_card_text.setTypeface(Typeface.createFromAsset(getAssets(), "Font/" + font));
            }
        });
        gal_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String sticker = (String) v.findViewById(R.id.itmimg1).getTag();
                try {
                    // The decoded bitmap goes straight onto the card; AddSticker decides its size
                    // and position.
                    AddSticker(BitmapFactory.decodeStream(getAssets().open("Stickers/" + sticker)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A saved card ("CARD_ID"), a plain colour, a gallery image, or else the design at "position"
     * in the Thumbs folder.
     */
    private void SetBackground(Intent intent) throws IOException {
        String action = intent.getStringExtra("ACTION");
        // The card id is checked before ACTION, so an intent carrying both opens the saved card.
        if (intent.hasExtra("CARD_ID")) {
            editCard = CardUtils.getInstance(this).getCardById(intent.getIntExtra("CARD_ID", 0));
            // The saved PNG already has the text and stickers drawn into it, so reopening a card
            // shows them as part of the background image, not as separate editable views.
            iv_card_bg.setImageBitmap(BitmapFactory.decodeFile(editCard.getImageFile(this)
                    .getPath()));
        } else if ("COLOR".equals(action)) {
            // The default -1 is opaque white as an ARGB int.
            iv_card_bg.setBackgroundColor(intent.getIntExtra("Color", -1));
        } else if ("IMAGE".equals(action)) {
            InputStream in = getContentResolver().openInputStream(
                    (Uri) intent.getParcelableExtra("IMAGEURI"));
            iv_card_bg.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        } else {
            // "position" indexes the names the asset listing returns for Thumbs; with no extra the
            // first name is used.
            String[] items = getAssets().list("Thumbs");
            InputStream in = getAssets().open("Thumbs/" + items[intent.getIntExtra("position", 0)]);
            iv_card_bg.setImageBitmap(BitmapFactory.decodeStream(in));
            in.close();
        }
    }

    /**
     * A quarter of the card wide, each new sticker one step further down and to the right.
     */
    private void AddSticker(Bitmap bitmap) {
        ImageView sticker = new ImageView(this);
        sticker.setImageBitmap(bitmap);
        // Example: a card 400 px wide gives side 100. The child count is read before the new view
        // is added, so a count of 2 gives step 0, 3 gives 50 and 4 gives 100; each sticker sits
        // half a side further down and to the right than the last.
        int side = rl_card.getWidth() / 4;
        int step = (rl_card.getChildCount() - 2) * side / 2;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
        lp.leftMargin = step;
        lp.topMargin = step;
        rl_card.addView(sticker, lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit_back:
                finish();
                break;
            case R.id.ll_edit_color:
                // Starting from the current text colour lets the dialog preselect the matching
                // swatch.
                new ColorPickerDialog(this, et_card_text.getCurrentTextColor(),
                        new ColorPickerDialog.OnColorSelectedListener() {

                            @Override
                            public void onColorSelected(int color) {
                                et_card_text.setTextColor(color);
                            }
                        }).show();
                break;
            case R.id.ll_edit_save:
                try {
                    // A failed write prints its trace and keeps the editor open, because
                    // ActivityShare is only started after the PNG and the list are both written.
                    SaveCard();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the stored list first, so addCard keeps the saved cards, and replaces the edited card
     * in place.
     */
    private void SaveCard() throws IOException {
        CardUtils cardUtils = CardUtils.getInstance(this);
        cardUtils.getCardList();
        CardData card = editCard != null ? editCard : new CardData();
        // The returned id is the one ActivityShare is started with.
        int cardId = cardUtils.addCard(card);

        // The hint and cursor are cleared before drawing so that neither ends up in the PNG.
        et_card_text.setHint(null);
        et_card_text.setCursorVisible(false);
        // Sized to the card as laid out; draw renders the background, the text and every sticker
        // view into it.
        Bitmap bitmap = Bitmap.createBitmap(rl_card.getWidth(), rl_card.getHeight(),
                Bitmap.Config.ARGB_8888);
        rl_card.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(card.getImageFile(this));
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The list is written only after the PNG exists, so ActivityShare can decode the image as
        // soon as it looks the card up.
        cardUtils.saveCardList();

        Intent intent = new Intent(this, ActivityShare.class);
        intent.putExtra("CARD_ID", cardId);
        startActivity(intent);
        // Closing the editor means Back from the share screen does not return here.
        finish();
    }
}
