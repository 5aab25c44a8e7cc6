package com.jalbevia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.Serializable;

/**
 * One saved card. Its image is a PNG in the app's files dir, named after the card id.
 */
public class CardData implements Serializable {

    private static final long serialVersionUID = 1L;
    private int cardId;

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public File getImageFile(Context context) {
        return new File(context.getFilesDir(), "card_" + cardId + ".png");
    }

    /**
     * A quarter-size decode of the saved image, for the saved-cards grid.
     */
    public Bitmap getThumbBitmap(Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(getImageFile(context).getPath(), options);
    }
}
