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
}
