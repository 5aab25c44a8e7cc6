/*
 * Home screen with three tiles that open card creation, the saved cards screen and a settings
 * dialog, with ads and back handling passed to the AdApplication instance. onCreate runs
 * DefineViews first, which assigns myApp, and then builds the settings and exit dialogs once for
 * reuse. Tapping create or saved starts a two-second timer that sets isNeedToShowHomeAd. onResume
 * shows the home screen ad when that flag is set and then clears it. onDestroy reads the same flag
 * to decide whether to release the application's ad resources.
 */
package com.obnerix.seldatro;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ais.application.AdApplication;
import com.ais.application.AdApplication.AdLoadedListener;
import com.ais.application.AdApplication.OnAppBackPressedListener;
import com.arthisoftlib.AISCommon;
import com.arthisoftlib.JalbeviaActivity;

import java.util.Locale;

public class ActivityHome extends JalbeviaActivity implements OnClickListener {
    protected ActivityHome context;
    private LinearLayout ll_home_banner,
            ll_home_create, ll_home_saved, ll_home_settings;
    private TextView tv_dash_ban_1, tv_dash_ban_2;
    private LayoutParams lp_dialog_exit_alert, lp_dialog_settings;
    private Dialog dialog_settings, dialog_exit_alert;
    /**
     * Set only by the navigation timers in onClick. onResume uses it to show the home ad once and
     * clears it, and onDestroy skips myApp.destroy() while it is still true.
     */
    boolean isNeedToShowHomeAd;
    AdApplication myApp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        DefineViews();
        DialogSettings();
        DialogExitAlert();
    }

    private void DefineViews() {
        tv_dash_ban_1 = (TextView) findViewById(R.id.tv_dash_ban_1);
        tv_dash_ban_2 = (TextView) findViewById(R.id.tv_dash_ban_2);

        // The custom font goes on the two banner texts only when the device's display language
        // differs from R.string.lang_name.
        String lang = Locale.getDefault().getDisplayLanguage();
        Typeface fnt = Typeface.createFromAsset(getAssets(),
                "Font/zero_and_zero_is_0.ttf");
        if (!lang.equals(getResources().getString(R.string.lang_name))) {
            tv_dash_ban_1.setTypeface(fnt);
            tv_dash_ban_2.setTypeface(fnt);
        }
        ll_home_banner = (LinearLayout) findViewById(R.id.ll_home_banner);
        ll_home_create = (LinearLayout) findViewById(R.id.ll_home_create);
        ll_home_saved = (LinearLayout) findViewById(R.id.ll_home_saved);
        ll_home_settings = (LinearLayout) findViewById(R.id.ll_home_settings);
        myApp = ((AdApplication) getApplication());
        // The ad is attached and the home screen ad requested once at creation. The first onResume
        // then calls loadAd again, but it shows the home ad only when the flag is set.
        loadAd();
        myApp.showHomeScreenAd(this);

        ll_home_create.setOnClickListener(this);
        ll_home_saved.setOnClickListener(this);
        ll_home_settings.setOnClickListener(this);

        Animation anm = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.translate_2);
        ll_home_banner.startAnimation(anm);
    }

    @Override
    public void onClick(final View v) {
        Animation anm = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anim_zoom);
        // Every tapped tile plays the zoom animation, settings included, before the switch picks
        // an action.
        v.startAnimation(anm);
        switch (v.getId()) {
            case R.id.ll_home_create:
                startActivity(new Intent(this, ActivitySelectCards.class));
                // The 2000 ms timer has 1000 ms ticks that do nothing, so only onFinish matters.
                // If the user returns after 1.5 s, onResume still sees false and shows no ad. The
                // flag turns true at 2 s, and the ad appears on the next onResume.
                new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        isNeedToShowHomeAd = true;
                        v.setEnabled(true);
                    }
                }.start();
                break;

            case R.id.ll_home_saved:
                startActivity(new Intent(this, ActivitySavedCards.class));
                new CountDownTimer(2000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        isNeedToShowHomeAd = true;
                        v.setEnabled(true);
                    }
                }.start();
                break;

            case R.id.ll_home_settings:
                // Settings opens in place without a timer, so the ad flag is not touched.
                ShowSettings();
                v.setEnabled(true);
                break;
            default:
                break;
        }
    }

    public void onBackPressed() {
        // Back presses go through AdApplication, and the exit alert appears only when it calls
        // onAppBackPressed.
        myApp.onBackPressed(context, new OnAppBackPressedListener() {

            @Override
            public void onAppBackPressed() {
                ShowExitAlert();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
        if(isNeedToShowHomeAd){
            myApp.showHomeScreenAd(context);
            isNeedToShowHomeAd = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a timer has set the flag and onResume has not cleared it yet, the application's ad
        // resources are left alive.
        if (!isNeedToShowHomeAd) {
            myApp.destroy();
        }
    }

    /* ----------------------------------------------------------------------------------------------------
     * ------------------------------------------DIALOG SETTING--------------------------------------------
     * ----------------------------------------------------------------------------------------------------
     */

    private void DialogSettings() {
        // The dialog is built once here and reused by ShowSettings. Each row calls an
        // AdApplication action with this activity and then cancels the dialog.
        dialog_settings = new Dialog(this);
        dialog_settings.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_settings.setContentView(R.layout.dialog_settings);
        LinearLayout ll_st_more = (LinearLayout) dialog_settings
                .findViewById(R.id.ll_st_more);
        LinearLayout ll_st_like = (LinearLayout) dialog_settings
                .findViewById(R.id.ll_st_like);
        LinearLayout ll_st_rate = (LinearLayout) dialog_settings
                .findViewById(R.id.ll_st_rate);
        int tvID[] = {R.id.tv_setting_title, R.id.tvMore, R.id.tvLike,
                R.id.tvRate};
        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/AndBasR.ttf");
        // The ids are looked up in the dialog, not the activity, so all four must exist in
        // dialog_settings.
        for (int i = 0; i < tvID.length; i++) {
            TextView tv = (TextView) dialog_settings.findViewById(tvID[i]);
            tv.setTypeface(tf);

        }
        ll_st_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myApp.showMoreApps(context);
                dialog_settings.cancel();

            }
        });
        ll_st_like.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myApp.likeOnFacebook(context);
                dialog_settings.cancel();
            }
        });
        ll_st_rate.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                myApp.rateApp(context);
                dialog_settings.cancel();

            }
        });

        lp_dialog_settings = new LayoutParams();
        lp_dialog_settings.copyFrom(dialog_settings.getWindow()
                .getAttributes());
        int size[] = new AISCommon(context).getScreenSizeInPixels();
        // The width is the screen width minus a quarter of it, and the height a third of the
        // screen height, using integer division. With size {1080, 1920} this gives 1080 - 270 =
        // 810 by 640 pixels.
        lp_dialog_settings.width = size[0] - size[0] / 4;
        lp_dialog_settings.height = size[1] / 3;

    }

    private void ShowSettings() {
        dialog_settings.show();
        // On every show, the default window background is replaced with a transparent one and the
        // size set up in DialogSettings is applied.
        dialog_settings.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog_settings.getWindow().setAttributes(lp_dialog_settings);
    }

    void loadAd() {
        // This runs from DefineViews and again from each onResume, attaching the ad to adLayout
        // each time.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        myApp.setAdToLayout(adLayout, context);
        myApp.setOnAdLoadedListener(new AdLoadedListener() {

            @Override
            public void onAdLoaded(boolean isAdLoaded) {

            }
        });
    }

    // --------------------exit alert-----------------------------

    private void DialogExitAlert() {
        // Built once in onCreate and shown by ShowExitAlert whenever AdApplication passes the back
        // press on.
        dialog_exit_alert = new Dialog(this);
        dialog_exit_alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_exit_alert.setContentView(R.layout.dialog_exit_alert);
        TextView tv_dialog_alert_message = (TextView) dialog_exit_alert
                .findViewById(R.id.tv_dialog_alert_message);
        tv_dialog_alert_message.setText(getResources().getString(
                R.string.alt_message_exit));
        LinearLayout ll_dialog_alert_done = (LinearLayout) dialog_exit_alert
                .findViewById(R.id.ll_dialog_alert_done);
        LinearLayout ll_dialog_alert_cancel = (LinearLayout) dialog_exit_alert
                .findViewById(R.id.ll_dialog_alert_cancel);
        int tvID[] = {R.id.tv_dialog_alert, R.id.tv_dialog_alert_message};
        Typeface tf = Typeface.createFromAsset(getAssets(), "Font/AndBasR.ttf");
        for (int i = 0; i < tvID.length; i++) {
            TextView tv = (TextView) dialog_exit_alert.findViewById(tvID[i]);
            tv.setTypeface(tf);

        }
        ll_dialog_alert_done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // finish() only schedules the activity's end, so cancelling afterwards still
                // closes the dialog within the same click.
                finish();
                dialog_exit_alert.cancel();
            }
        });
        ll_dialog_alert_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_exit_alert.cancel();
            }
        });
        // Same sizing as the settings dialog: three quarters of the screen width by a third of its
        // height.
        lp_dialog_exit_alert = new LayoutParams();
        lp_dialog_exit_alert.copyFrom(dialog_exit_alert.getWindow()
                .getAttributes());
        int size[] = new AISCommon(context).getScreenSizeInPixels();
        lp_dialog_exit_alert.width = size[0] - size[0] / 4;
        lp_dialog_exit_alert.height = size[1] / 3;
    }

    private void ShowExitAlert() {
        dialog_exit_alert.show();
        dialog_exit_alert.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog_exit_alert.getWindow().setAttributes(lp_dialog_exit_alert);

    }
}
