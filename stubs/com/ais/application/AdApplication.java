/*
 * Stand-in for the app maker's ad and promotion library, which can't be had here and is not
 * rebuilt: it shows no ads and no exit ad. The store links are plain ACTION_VIEW intents.
 */
package com.ais.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

public class AdApplication extends Application {

    public interface AdLoadedListener {
        void onAdLoaded(boolean isAdLoaded);
    }

    public interface OnAppBackPressedListener {
        void onAppBackPressed();
    }

    public void setAdToLayout(LinearLayout adLayout, Activity activity) {
    }

    public void showHomeScreenAd(Activity activity) {
    }

    public void loadAisPromotion(Activity activity) {
    }

    public void destroy() {
    }

    public void setOnAdLoadedListener(AdLoadedListener listener) {
        listener.onAdLoaded(false);
    }

    public void onBackPressed(Activity activity, OnAppBackPressedListener listener) {
        listener.onAppBackPressed();
    }

    public void rateApp(Activity activity) {
        view(activity, storePage(activity));
    }

    public void showMoreApps(Activity activity) {
        view(activity, "market://search?q=" + activity.getPackageName());
    }

    public void likeOnFacebook(Activity activity) {
        view(activity, "https://www.facebook.com/sharer/sharer.php?u="
                + Uri.encode(storePage(activity)));
    }

    private static String storePage(Activity activity) {
        return "market://details?id=" + activity.getPackageName();
    }

    private static void view(Activity activity, String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
