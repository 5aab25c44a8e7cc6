/*
 * Adapts file names from one asset folder into square image cells, loading each through the
 * ImageLoader singleton with the options it is given. Views are recycled through a ViewHolder
 * stored as the row tag. The cell side is 40% of the first screen-size value.
 */
package com.seldatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.arthisoftlib.AISCommon;
import com.obnerix.seldatro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AdapterGrid extends BaseAdapter {
    Context context;
    int[] size;
    private LayoutInflater inflator;
    private String[] items;
    private String folderName;
    DisplayImageOptions options;

    /**
     * folderName must match the folder the names were listed from, since getView rebuilds the
     * asset path from both.
     */
    public AdapterGrid(Activity context, String[] items, String folderName,
                       DisplayImageOptions options) {

        this.context = context;
        AISCommon aisCommon = new AISCommon(context);
        size = aisCommon.getScreenSizeInPixels();
        this.items = items;
        this.options = options;
        this.folderName = folderName;


        inflator = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself as the item.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Rewritten on every getView call; it only holds the most recent URI built.
     */
    private String imageUri;

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        View rowView = view;
        // Only a freshly inflated row gets a new holder; recycled rows already carry one in their
        // tag.
        if (view == null) {
            holder = new ViewHolder();

            rowView = inflator.inflate(R.layout.cards_item_layout, parent,
                    false);
            holder.rl_item = (RelativeLayout) rowView.findViewById(R.id.rl_item);
            holder.image = (ImageView) rowView.findViewById(R.id.iv_image);

            rowView.setTag(holder);
        }
        holder = (ViewHolder) rowView.getTag();
        try {

            imageUri = ("assets://" + folderName + "/" + items[position]);
            ImageLoader.getInstance().displayImage(imageUri, holder.image,
                    options);
            // A screen value of 1080 gives a 432 by 432 cell, computed as 1080 * 40 / 100 in
            // integer math.
            holder.rl_item.setLayoutParams(new RelativeLayout.LayoutParams(
                    (size[0] * 40 / 100), (size[0] * 40 / 100)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowView;
    }

    private static class ViewHolder {
        ImageView image;
        RelativeLayout rl_item;
    }

}
