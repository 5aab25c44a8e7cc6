/*
 * Adapts asset font file names into sample text cells, loading each typeface from the Font asset
 * folder. Each cell is a fifth of the parent's width and the parent's full height.
 */
package com.seldatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arthisoftlib.AISCommon;
import com.obnerix.seldatro.R;

public class AdapterFont extends BaseAdapter {
    Activity context;
    private String[] items;
    private LayoutInflater inflater;
    int[] size;

    public AdapterFont(Activity context, String[] items) {

        this.context = context;
        AISCommon aisCommon = new AISCommon(context);
        size = aisCommon.getScreenSizeInPixels();
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return items.length;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // Recycled rows are reused; the typeface, tag and size are set again on every call.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.font_item, null);
        }

        TextView txt = (TextView) rowView.findViewById(R.id.itemfont);
        ImageView imgselector = (ImageView) rowView
                .findViewById(R.id.itmfontselector);
        try {
            // A new Typeface is created from the asset on each getView call. A missing file
            // throws, and the exception is only printed, leaving the row with its previous
            // contents.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "Font/"
                    + items[position]);
            txt.setTypeface(tf);
            // The tag holds the bare file name, without the Font/ prefix.
            txt.setTag(items[position]);
            int height = parent.getHeight();
            // Five cells fit across the parent. For example, a parent 1000 px wide and 150 px high
            // gives cells of 200 by 150.
            int width = (parent.getWidth()) / 5;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    width, height

            );
            txt.setLayoutParams(layoutParams);
            imgselector.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }
}
