package com.braritro.market.util;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Crops a picture to fill its view (a cover, a single picture of a row). */
public class CoverTransformer extends CenterCrop {

    public static final CoverTransformer sInstance = new CoverTransformer();
}
