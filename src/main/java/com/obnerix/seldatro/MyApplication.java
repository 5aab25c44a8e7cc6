package com.obnerix.seldatro;

import com.ais.application.AdApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's Application. Universal Image Loader is set up once here, before AdapterGrid and
 * AdapterSticker display their images.
 */
public class MyApplication extends AdApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
