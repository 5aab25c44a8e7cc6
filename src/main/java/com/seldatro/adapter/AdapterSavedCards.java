/*
 * Adapts a list of CardData into saved-card cells, each showing a thumbnail with delete and edit
 * icons. The icons report the row position to listeners set through setOnDeleteListener and
 * setonEditListner, so the owning screen decides what to do. Rows are recycled through a
 * ViewHolder kept in the view tag. Cells are square, 40% of the first screen-size value.
 */
package com.seldatro.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbevia.utils.CardData;
import com.arthisoftlib.AISCommon;
import com.obnerix.seldatro.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class AdapterSavedCards extends BaseAdapter {
    Activity context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then reports 0 rows, so getView is never asked for one.
     */
    private ArrayList<CardData> files;
    int[] size;
    DisplayImageOptions options;
    private OnSavedCardDeleteListener onDeleteListener;
    private OnSavedCardEditListener onEditListner;

    public AdapterSavedCards(Activity context, String path,
                             ArrayList<CardData> files) {
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.context = context;
        AISCommon aisCommon = new AISCommon(this.context);
        size = aisCommon.getScreenSizeInPixels();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.files = files;

    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of throwing.
        if (files == null) {
            return 0;
        }
        return files.size();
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
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder = null;
        View rowView = view;
        if (view == null) {
            rowView = inflater.inflate(R.layout.saved_item_layout, null);
            holder = new ViewHolder();
            holder.rl_item = (RelativeLayout) rowView
                    .findViewById(R.id.rl_item);
            holder.image = (ImageView) rowView.findViewById(R.id.iv_image);
            holder.btnDelete = (ImageView) rowView.findViewById(R.id.iv_delete);
            holder.btnEdit = (ImageView) rowView.findViewById(R.id.iv_edit);


            rowView.setTag(holder);
        }
        holder = (ViewHolder) rowView.getTag();
        // The thumbnail is decoded synchronously from the CardData on the calling thread. A
        // failure is only printed, leaving the recycled image in place.
        if (files.size() > 0) {

            try {

                holder.image.setImageBitmap(files.get(position).getThumbBitmap(
                        context));

                // For example, a screen value of 1080 gives a 432 by 432 cell.
                holder.rl_item.setLayoutParams(new RelativeLayout.LayoutParams(
                        (size[0] * 40 / 100), (size[0] * 40) / 100));


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Listeners are rebound on every call, because a recycled row must report its new
        // position. The final position parameter is captured for that purpose.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener set, the tap is ignored.
                if (onDeleteListener != null) onDeleteListener.onSavedCardDeletePressed(position);


            }
        });
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onEditListner != null) onEditListner.onSavedCardEditPressed(position);

            }
        });
        return rowView;
    }

    /**
     * Replaces any earlier edit listener; passing null turns edit taps off.
     */
    public void setonEditListner(OnSavedCardEditListener onEditListner) {
        this.onEditListner = onEditListner;
    }

    /**
     * Replaces any earlier delete listener; passing null turns delete taps off.
     */
    public void setOnDeleteListener(OnSavedCardDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped.
     */
    public interface OnSavedCardDeleteListener {
        void onSavedCardDeletePressed(int pos);
    }

    /**
     * Receives the adapter position of the row whose edit icon was tapped.
     */
    public interface OnSavedCardEditListener {
        void onSavedCardEditPressed(int pos);

    }

    static class ViewHolder {
        ImageView image;
        RelativeLayout rl_item;
        ImageView btnDelete;
        ImageView btnEdit;
    }
}
