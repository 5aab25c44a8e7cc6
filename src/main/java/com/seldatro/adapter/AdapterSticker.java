package com.seldatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnerix.seldatro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Adapts sticker file names into square image cells loaded from the Stickers asset folder through
 * the shared ImageLoader. Rows are recycled through a ViewHolder in the view tag. Each image and
 * its background get the same square size and margins, all derived from the parent's current
 * height.
 */
public class AdapterSticker extends BaseAdapter {
    Activity context;
    DisplayImageOptions options;
    private String[] items;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public AdapterSticker(Activity context, String[] stickerID) {

        // Images are decoded at ARGB_4444 and downsampled by powers of two, which keeps the memory
        // per sticker lower than full 32-bit decoding.
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        this.context = context;
        this.items = stickerID;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();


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
        ViewHolder holder = null;
        View rowView = view;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.custom_data_view, null);
            holder = new ViewHolder();


            holder.image = (ImageView) rowView.findViewById(R.id.itmimg1);
            holder.itbg1 = (ImageView) rowView.findViewById(R.id.itbg1);
            rowView.setTag(holder);
        }
        // Recycled rows reuse their holder, and the image, tag and layout are all set again below.
        holder = (ViewHolder) rowView.getTag();


        imageLoader.displayImage("assets://Stickers/" + items[position],
                holder.image, options);


        // The tag holds the bare sticker file name, without the Stickers/ prefix.
        holder.image.setTag(items[position]);

        int height = parent.getHeight();

        // Both views share one params object, so they always match. For example, a parent 180 px
        // high gives a 180 by 180 square with left, right and bottom margins of 4 and a top margin
        // of 2, using integer division.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                height, height

        );
        layoutParams.leftMargin = parent.getHeight() / 40;
        layoutParams.rightMargin = parent.getHeight() / 40;
        layoutParams.topMargin = parent.getHeight() / 90;
        layoutParams.bottomMargin = parent.getHeight() / 40;
        holder.image.setLayoutParams(layoutParams);
        holder.itbg1.setLayoutParams(layoutParams);


        return rowView;
    }

    static class ViewHolder {
        public Button btn_unFav;
        public ImageView image;
        public ImageView itbg1;
    }

}
