/*
 * Shows one page of emotion icons: the constructor slices this page's range out of the full icon
 * id list from EmotionUtils, getItem turns an id into a Drawable, and getView puts that drawable
 * into a size-limited ImageView.
 */
package com.braritro.market.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braritro.market.util.EmotionUtils;
import com.braritro.market.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmotionAdapter extends BaseAdapter {

    /**
     * Icons per page; page n covers indices n*21 up to, but not including, (n+1)*21.
     */
    public static final int PAGE_NUM = 21;
    private List<Integer> mIconList;
    private Context mContext;
    private int mPage;
    private Resources mRes;

    public EmotionAdapter(Context context, int page) {
        mContext = context;
        mRes = context.getResources();
        this.mPage = page;
        List<Integer> tmpList = new ArrayList<>(Arrays.asList(EmotionUtils.getEmotionIcons()));
        // The end is capped at 95, so page 4 takes indices 84 to 95, eleven icons; the source list
        // must reach that end index or subList throws.
        mIconList = tmpList.subList(mPage * PAGE_NUM,
                Math.min((mPage + 1) * PAGE_NUM, 95));
    }

    public int getPage() {
        return mPage;
    }


    public int getCount() {
        return mIconList == null ? 0 : mIconList.size();
    }

    public Object getItem(int position) {
        // Resolves the resource id to a Drawable on every call, so nothing is cached between
        // binds.
        return mIconList == null ? null : mRes.getDrawable(mIconList.get(position));
    }

    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int size = 0;

        // Size limits are applied only when a view is first built; recycled views keep them and
        // only get a new image.
        if (convertView == null) {
            // The 32 is converted by UiUtils.getPixels and used as both the maximum height and the
            // maximum width.
            size = UiUtils.getPixels(32);
            convertView = new ImageView(mContext);
            convertView
                    .setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView.class.cast(convertView).setAdjustViewBounds(true);
            ImageView.class.cast(convertView).setMaxHeight(size);
            ImageView.class.cast(convertView).setMaxWidth(size);

        }
        ImageView.class.cast(convertView).setImageDrawable((Drawable) getItem(position));


        return convertView;
    }

}
