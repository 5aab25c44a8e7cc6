/*
 * Adapts an array of int colors into square swatch views, one per entry. The swatch side is the
 * parent's current height.
 */
package com.seldatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnerix.seldatro.R;

public class AdapterColor extends BaseAdapter {
    Activity context;
    private int[] items;
    private LayoutInflater inflater;

    public AdapterColor(Activity context, int[] items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // A recycled view is reused as is; every swatch property is set again below, so no stale
        // color remains.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.custom_color_view, null);
        }

        ImageView img = (ImageView) rowView.findViewById(R.id.itmcolor);
        ImageView imgselector = (ImageView) rowView
                .findViewById(R.id.itmcolorselector);
        // setBackground needs API 16; newer devices clear the old background before the color is
        // applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            img.setBackgroundColor(items[position]);
        } else {
            img.setBackground(null);
            img.setBackgroundColor(items[position]);
        }


        // The tag stores the color as a decimal string, so a negative ARGB int becomes, for
        // example, "-65536".
        img.setTag("" + items[position]);
        try {
            int height = parent.getHeight();
            // The swatch and its selector share one square size. For example, a parent 120 px high
            // gives 120 by 120; before layout the height can be 0.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    height, height

            );
            img.setLayoutParams(layoutParams);
            imgselector.setLayoutParams(layoutParams);
        } catch (Exception e) {
            Log.e("COLOR ERROR", e.toString());
        }

        return rowView;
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
}
