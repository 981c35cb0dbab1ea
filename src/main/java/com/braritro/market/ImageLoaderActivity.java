/*
 * Fills a black full-screen ViewPager with one ImageView per url from the intent, loads each
 * through the app's BitmapUtils, and opens it on the requested page.
 */
package com.braritro.market;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.braritro.market.app.AppHelper;
import com.braritro.market.util.BitmapUtils;

/**
 * Shows pictures full screen, one per page: the "apkScreenshotsLarge" urls, from "currentIndex".
 */
public class ImageLoaderActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] urls = getIntent().getStringArrayExtra("apkScreenshotsLarge");
        final BitmapUtils bmpUtils = AppHelper.getBmpUtils();
        ViewPager pager = new ViewPager(this);
        // A ViewPager saves its current page only when it has an id, so the picture being shown
        // survives the activity being recreated.
        pager.setId(R.id.image_loader_pager);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing url array gives zero pages, so instantiateItem, which indexes urls by
                // position, is not reached.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key that instantiateItem returns for a page is the ImageView itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageLoaderActivity.this);
                image.setTag(BitmapUtils.FORCE_DISPLAY, 1);
                container.addView(image);
                bmpUtils.display(image, urls[position]);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // This runs after setAdapter because ViewPager ignores it without an adapter, and an index
        // past the end is clamped: currentIndex 5 with 3 urls shows the third picture.
        pager.setCurrentItem(getIntent().getIntExtra("currentIndex", 0));
    }
}
