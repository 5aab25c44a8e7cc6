/*
 * Shows a dialog with a Gallery of fixed colour swatches. onCreate sets up a full-width window
 * with no title, fills the strip once it is laid out and preselects the swatch equal to the
 * starting colour. A tap parses the swatch's tag back into an int, passes it to the listener and
 * dismisses the dialog. The context must be an Activity, because the constructor casts it so it
 * can be passed to AdapterColor.
 */
package com.seldatro.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.obnerix.seldatro.R;
import com.seldatro.adapter.AdapterColor;

/**
 * A strip of colour swatches. Tapping one reports its colour to the listener and closes the
 * dialog.
 */
public class ColorPickerDialog extends Dialog {

    /**
     * ARGB ints, in the order a tap position selects them: for example, position 6 is GREEN and
     * position 9 is BLUE.
     */
    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED,
            0xFFFB8C00, Color.YELLOW, Color.GREEN, 0xFF00897B, Color.CYAN, Color.BLUE,
            0xFF8E24AA, Color.MAGENTA};

    private final Activity activity;
    private final int initialColor;
    private final OnColorSelectedListener listener;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, int initialColor,
                             OnColorSelectedListener listener) {
        super(context);
        // A context that is not an Activity throws ClassCastException here.
        this.activity = (Activity) context;
        this.initialColor = initialColor;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_color_picker);
        // Full screen width, with the height only as tall as the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final Gallery gal_colors = (Gallery) findViewById(R.id.gal_colors);
        // AdapterColor sizes each swatch from the strip's height, so it is set once the strip is
        // laid out.
        gal_colors.post(new Runnable() {

            @Override
            public void run() {
                gal_colors.setAdapter(new AdapterColor(activity, COLORS));
                // Compares exact ARGB values; a starting colour that is not in COLORS leaves the
                // strip's default selection.
                for (int i = 0; i < COLORS.length; i++) {
                    if (COLORS[i] == initialColor) {
                        gal_colors.setSelection(i);
                    }
                }
            }
        });
        gal_colors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // AdapterColor keeps the swatch's colour as a decimal string tag.
                String tag = (String) v.findViewById(R.id.itmcolor).getTag();
                // parseInt accepts a minus sign, so colours whose high alpha byte makes them
                // negative as ints, such as WHITE (-1), come back unchanged.
                listener.onColorSelected(Integer.parseInt(tag));
                // The listener is called before the dialog closes.
                dismiss();
            }
        });
    }
}
