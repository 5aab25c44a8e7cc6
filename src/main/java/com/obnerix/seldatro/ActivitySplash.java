/*
 * Shows the splash layout, starts the application's promotion loading, and after 2 s opens
 * ActivityHome and closes itself. If the screen is paused and has not resumed within 2 s, the
 * pending navigation is removed and the splash simply finishes.
 */
package com.obnerix.seldatro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ais.application.AdApplication;
import com.arthisoftlib.JalbeviaActivity;

public class ActivitySplash extends JalbeviaActivity {

    Handler mHandler = new Handler();
    /**
     * Set in onPause and cleared in onResume; the delayed check in onPause acts only if the flag
     * is still true.
     */
    boolean isPaused;
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            startActivity(new Intent(getApplicationContext(),
                    ActivityHome.class));
            finish();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((AdApplication) getApplication()).loadAisPromotion(ActivitySplash.this);
        mHandler.postDelayed(mRunnable, 2 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isPaused) {
                    // The pending home navigation is removed first, so finishing here does not
                    // also open ActivityHome.
                    mHandler.removeCallbacks(mRunnable);

                    ActivitySplash.this.finish();
                }

            }
        }, 2 * 1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

}
