/*
 * Builds a horizontal strip of screenshot thumbnails and opens a full-screen viewer at the tapped
 * picture. Both URL lists are kept, and null is replaced by an empty list so that later size and
 * toArray calls work. setupInnerViewElements clears and refills the strip with one ImageView per
 * thumbnail URL. A shared load callback then resizes each view to a fixed height that keeps the
 * bitmap's aspect ratio. Each view's id is its index plus one, and onClick turns the id back into
 * the index it sends to the viewer.
 */
package com.braritro.market.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braritro.market.ImageLoaderActivity;
import com.braritro.market.R;
import com.braritro.market.app.AppHelper;
import com.braritro.market.util.BitmapUtils;
import com.braritro.market.util.UiUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.ArrayList;
import java.util.List;

public class GalleryCard extends Card implements View.OnClickListener {

    private List<String> mThumbnailUrl;
    private List<String> mPicUrl;

    private LinearLayout mLayout;
    private LinearLayout.LayoutParams mParams;

    private BitmapUtils mUtils = AppHelper.getBmpUtils(R.drawable.ic_screenshot_loading);
    private BitmapLoadCallBack<ImageView> mBitmapCallback;

    public GalleryCard(Context context, List<String> thumbnailUrl, List<String> picUrl) {
        super(context, R.layout.view_gallery_card);

        mThumbnailUrl = (thumbnailUrl == null) ? new ArrayList<String>() : thumbnailUrl;
        mPicUrl = (picUrl == null) ? new ArrayList<String>() : picUrl;

        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A right margin applied to each thumbnail's layout params.
        mParams.setMargins(0, 0, UiUtils.getPixels(5), 0);

        mBitmapCallback = new BitmapLoadCallBack<ImageView>() {
            @Override
            public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                // On failure the view shows whatever drawable the loader passes in, and the view
                // keeps its current size.
                container.setImageDrawable(drawable);
            }

            @Override
            public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                // The cast holds because every thumbnail view is added to the LinearLayout
                // mLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container
                        .getLayoutParams();
                int height = 200;
                // The width is scaled so the aspect ratio survives the fixed height. For example,
                // a 400x800 bitmap gives 200*400/800 = 100 before pixel conversion. Multiplying
                // before dividing keeps precision in the integer math.
                params.width = UiUtils.getPixels(height * bitmap.getWidth() / bitmap
                        .getHeight());
                params.height = UiUtils.getPixels(height);
                container.setLayoutParams(params);
                container.setImageBitmap(bitmap);
            }
        };
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        super.setupInnerViewElements(parent, view);

        mLayout = (LinearLayout) view.findViewById(R.id.gallery_card_content_layout);
        // Setup can run more than once on the same view, so old thumbnails are removed first to
        // avoid appending a second set.
        mLayout.removeAllViews();

        // With an empty thumbnail list the strip stays empty.
        if ((mThumbnailUrl == null) || (mThumbnailUrl.size() <= 0)) {
            return;
        }

        int width = UiUtils.getPixels(120);
        int size = mThumbnailUrl.size();
        for (int i = 0; i < size; i++) {
            ImageView iv = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Ids are 1-based and onClick subtracts 1. For example, the third thumbnail (i=2) gets
            // id 3 and opens index 2.
            iv.setId(i + 1);
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Every thumbnail after the first gets a fixed 10-pixel left gap.
            if (i != 0) params.setMargins(10, 0, 0, 0);
            iv.setLayoutParams(params);
            // The card is stored under R.id.image_toggle_listener so whatever handles taps on the
            // view can find this card.
            iv.setTag(R.id.image_toggle_listener, this);

            mLayout.addView(iv);

            mUtils.display(iv, mThumbnailUrl.get(i), mBitmapCallback);
        }
    }

    @Override
    public void onClick(View v) {
        ImageView iv = (ImageView) v;
        int id = iv.getId() - 1;
        Intent i = new Intent(mContext, ImageLoaderActivity.class);
        // Both full lists are passed, and the viewer picks the current picture by currentIndex.
        i.putExtra("apkScreenshots", mThumbnailUrl.toArray(new String[mThumbnailUrl.size()]));
        i.putExtra("apkScreenshotsLarge", mPicUrl.toArray(new String[mPicUrl.size()]));
        i.putExtra("currentIndex", id);
        mContext.startActivity(i);
    }

    /**
     * True when at least one thumbnail exists, so a caller can hide an empty gallery.
     */
    public boolean hasContent() {
        return !mThumbnailUrl.isEmpty();
    }

}
