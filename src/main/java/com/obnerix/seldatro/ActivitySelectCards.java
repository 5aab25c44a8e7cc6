/*
 * Shows a grid of card thumbnails listed from the Thumbs asset folder and opens ActivityEdit for
 * the card the user picks. Tapping any thumbnail except the first starts the edit screen with that
 * grid position. The first one opens a choose-action dialog instead. Its two options start the
 * edit screen at position 0 with either a picked color or a gallery image URI; the image URI comes
 * back through onActivityResult. The dialog is built once in onCreate and reused by
 * ShowChooseAction. A single isClicked flag throttles both the back button and grid taps, and an
 * ad is placed in a layout on create and again on every resume.
 */
package com.obnerix.seldatro;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ais.application.AdApplication;
import com.aispermission.PermissionUtils;
import com.arthisoftlib.AISCommon;
import com.arthisoftlib.JalbeviaActivity;
import com.seldatro.adapter.AdapterGrid;
import com.seldatro.customview.ColorPickerDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.IOException;

public class ActivitySelectCards extends JalbeviaActivity {

    /**
     * Set to this in onCreate before DefineViews and DialogChooseAction run, since the adapter,
     * dialog, font loading and permission request all read it.
     */
    protected ActivitySelectCards context;

    private GridView gv_cards;
    /**
     * Asset file names from the Thumbs folder, in the order returned by the asset listing; a grid
     * position indexes straight into this array. It stays null if listing throws.
     */
    private String[] items;

    private Dialog dialog_choose_action;
    private WindowManager.LayoutParams lp_dialog_choose_action;
    private AdapterGrid gridAdapter;
    private LinearLayout ll_cards_back;
    /**
     * True for 500 ms after an accepted tap; only shouldPerformClick reads and writes it, so the
     * back button and the grid share one throttle.
     */
    private boolean isClicked;
    AdApplication myApp;

    /**
     * Request code for the gallery pick; onActivityResult only acts on results carrying this
     * value.
     */
    private final int INTENT_GALLERY = 110;
    private DisplayImageOptions options;

    /**
     * Image options are built once here and handed to AdapterGrid: thumbnails are cached in memory
     * and on disk, and ic_loading is shown while each one loads.
     */
    public ActivitySelectCards() {
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_loading).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards);
        context = this;


        // Views must be wired before the dialog is built, and context is already assigned by this
        // point.
        DefineViews();
        // Choose source dialog
        DialogChooseAction();

    }

    private void DefineViews() {

        // The asset font is applied to the header text; a missing asset would make createFromAsset
        // fail here, during onCreate.
        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/AndBasR.ttf");
        ((TextView) findViewById(R.id.tvCardsHead)).setTypeface(tf);

        ll_cards_back = (LinearLayout) findViewById(R.id.ll_cards_back);
        myApp = (AdApplication) getApplication();
        // myApp is assigned on the line above because loadAd calls into it.
        loadAd();

        ll_cards_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shouldPerformClick()) {
                    Animation anm = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.anim_zoom);
                    v.startAnimation(anm);
                    // finish only schedules the close, so the view is re-enabled right away; the
                    // 500 ms throttle is what blocks repeated taps.
                    v.setEnabled(false);
                    finish();
                    v.setEnabled(true);
                }

            }
        });

        gv_cards = (GridView) findViewById(R.id.gv_cards);

        try {
            // list returns names relative to Thumbs; the adapter rebuilds each full asset path
            // from these names and the same folder name.
            items = getAssets().list("Thumbs");
        } catch (IOException e) {
            e.printStackTrace();
        }

        gridAdapter = new AdapterGrid(context, items, "Thumbs", options);

        gv_cards.setAdapter(gridAdapter);
        gv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    final int position, long id) {
                if (shouldPerformClick()) {
                    // Position 0 does not open a card directly; it opens the dialog for a color or
                    // gallery background.
                    if (position == 0) {
                        ShowChooseAction();
                    } else {
                        // Shows a progress dialog on the main thread, returns from doInBackground
                        // at once, then starts ActivityEdit in onPostExecute and dismisses the
                        // dialog.
                        class SendImage extends AsyncTask<Void, Void, Void> {
                            ProgressDialog progressDialog;

                            @Override
                            protected void onPreExecute() {

                                progressDialog = ProgressDialog
                                        .show(context,
                                                "",
                                                getResources().getString(
                                                        R.string.alt_please_wait),
                                                false);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void result) {
                                Intent intent = new Intent(
                                        ActivitySelectCards.this,
                                        ActivityEdit.class);
                                // The grid position is sent unchanged, so the edit screen gets the
                                // same index as the tapped entry in items.
                                intent.putExtra("position", position);
                                startActivity(intent);
                                // The dialog is only dismissed if it is still showing, which
                                // guards against it having been closed already.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }

                        }
                        SendImage sendImage = new SendImage();
                        sendImage.execute();
                    }
                }
            }
        });
    }

    /**
     * Accepts a tap only when no tap was accepted in the last 500 ms. For example, taps at 0 ms
     * and 600 ms are accepted, while a tap at 300 ms returns false and leaves the flag set.
     */
    private boolean shouldPerformClick() {
        boolean doClick = false;
        if (isClicked) {
            return doClick;
        } else {
            doClick = true;
            isClicked = true;
            // The Handler is created on the main thread, so the reset runs there too, on the same
            // thread that reads the flag.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    isClicked = false;
                }
            }, 500);
        }
        return doClick;
    }

    /**
     * Places the application's ad into ll_cards_adLayout and registers a loaded listener that
     * ignores the result. On first launch this runs twice: once from DefineViews and again from
     * onResume.
     */
    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.ll_cards_adLayout);

        myApp.setAdToLayout(adLayout, context);
        myApp.setOnAdLoadedListener(new AdApplication.AdLoadedListener() {

            @Override
            public void onAdLoaded(boolean isAdLoaded) {


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * Builds the choose-action dialog once. Each option's handler closes it, and its window size
     * is precomputed into lp_dialog_choose_action for ShowChooseAction to apply.
     */
    private void DialogChooseAction() {
        dialog_choose_action = new Dialog(this);
        dialog_choose_action.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_choose_action.setContentView(R.layout.dialog_choose_action);
        LinearLayout ll_action_color = (LinearLayout) dialog_choose_action
                .findViewById(R.id.ll_action_color);

        LinearLayout ll_action_background = (LinearLayout) dialog_choose_action
                .findViewById(R.id.ll_action_background);
        int tvID[] = {R.id.tv_action_title};

        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "Font/AndBasR.ttf");
        // Applies the shared font to every id listed in tvID; currently that is only the dialog
        // title.
        for (int i = 0; i < tvID.length; i++) {
            ((TextView) dialog_choose_action.findViewById(tvID[i])).setTypeface(
                    tf);
        }


        ll_action_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The edit screen starts only from onColorSelected. If the picker is left without
                // a choice, nothing is launched, and the choose-action dialog is already gone.
                ColorPickerDialog col = new ColorPickerDialog(
                        ActivitySelectCards.this, -1,
                        new ColorPickerDialog.OnColorSelectedListener() {

                            @Override
                            public void onColorSelected(int color) {

                                Intent intent = new Intent(
                                        ActivitySelectCards.this,
                                        ActivityEdit.class);
                                // Position 0 together with ACTION "COLOR" and the Color extra
                                // tells ActivityEdit to start from a plain color rather than a
                                // thumbnail.
                                intent.putExtra("position", 0);
                                intent.putExtra("ACTION", "COLOR");
                                intent.putExtra("Color", color);
                                startActivity(intent);
                            }
                        });
                col.show();
                dialog_choose_action.cancel();

            }
        });

        ll_action_background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The code 24 passed here is the value the callback checks. On denial nothing
                // happens and the choose-action dialog stays open.
                PermissionUtils.requestPermission(context, 24,
                        new PermissionUtils.OnRequestedPermissionListener() {
                            @Override
                            public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
                                if (responsePermission == 24 && isPermissionGranted) {
                                    Intent i = new Intent(
                                            Intent.ACTION_PICK,
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    // Picks from external image storage; the chosen URI comes back
                                    // through onActivityResult under INTENT_GALLERY.
                                    startActivityForResult(i, INTENT_GALLERY);
                                    dialog_choose_action.cancel();
                                }
                            }


                        });

            }
        });
        lp_dialog_choose_action = new WindowManager.LayoutParams();
        lp_dialog_choose_action.copyFrom(dialog_choose_action.getWindow()
                .getAttributes());
        AISCommon aisCommon = new AISCommon(context);
        int[] size = aisCommon.getScreenSizeInPixels();
        // The dialog gets three quarters of size[0] in width and a quarter of size[1] in height.
        // For example, 1080 by 1920 gives 1080 - 270 = 810 by 480.
        lp_dialog_choose_action.width = size[0] - size[0] / 4;
        lp_dialog_choose_action.height = size[1] / 4;
    }

    /**
     * Shows the dialog built by DialogChooseAction, then applies the transparent window background
     * and the precomputed size to its window.
     */
    private void ShowChooseAction() {

        dialog_choose_action.show();
        dialog_choose_action.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
        dialog_choose_action.getWindow().setAttributes(lp_dialog_choose_action);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case INTENT_GALLERY :
                // Cancelled picks and null data start nothing; only a RESULT_OK with data opens
                // the edit screen.
                if (resultCode == RESULT_OK) {


                    if (data != null) {
                        Uri selectedImage = data.getData();
                        Intent intent = new Intent(ActivitySelectCards.this,
                                ActivityEdit.class);
                        intent.putExtra("position", 0);
                        intent.putExtra("ACTION", "IMAGE");
                        // The Uri is stored as a Parcelable extra. It goes with position 0 and
                        // ACTION "IMAGE", following the same pattern as the color path.
                        intent.putExtra("IMAGEURI", selectedImage);


                        startActivity(intent);

                    }
                }
                break;

            default :
                break;
        }

    }

}
