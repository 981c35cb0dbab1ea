package com.braritro.market.imageloader;

import com.braritro.market.AppHolder;

/**
 * When pictures beyond the ones a screen needs are loaded (a larger avatar over its thumbnail...).
 */
public class GlideImageHelper {

    /** Only where source photos load (the user's setting, or Wi-Fi), to save mobile data. */
    public static boolean shouldLoadOtherImage() {
        return AppHolder.getAppSetting().shouldLoadSourcePhoto();
    }

    /** Marks a picture view as loading its picture only when it is clicked, where pictures don't load by themselves. */
    public static void setClickToLoad(android.widget.ImageView view, boolean clickToLoad) {
        view.setTag(com.braritro.market.R.id.click_to_load, clickToLoad);
    }

    public static boolean isClickToLoad(android.widget.ImageView view) {
        return Boolean.TRUE.equals(view.getTag(com.braritro.market.R.id.click_to_load));
    }
}
