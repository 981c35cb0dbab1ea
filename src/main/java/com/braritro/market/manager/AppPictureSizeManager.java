package com.braritro.market.manager;

import android.util.Size;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sizes of the pictures that the app shows, before they load: the size that a picture's url
 * carries ("...@1080x1920.jpg"), else the size recorded when it loaded once.
 */
public class AppPictureSizeManager {

    private static final Pattern SIZE_IN_URL = Pattern.compile("@(\\d+)x(\\d+)");
    private static final AppPictureSizeManager INSTANCE = new AppPictureSizeManager();

    private final Map<String, Size> mSizes = new ConcurrentHashMap<>();

    public static AppPictureSizeManager getInstance() {
        return INSTANCE;
    }

    /** The size of the picture, or null when it is not known. */
    public Size getSize(String url) {
        if (url == null) return null;
        Size known = mSizes.get(url);
        if (known != null) return known;
        Matcher matcher = SIZE_IN_URL.matcher(url);
        return matcher.find() ? new Size(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2))) : null;
    }

    public void putSize(String url, int width, int height) {
        if (url != null && width > 0 && height > 0) mSizes.put(url, new Size(width, height));
    }
}
