/*
 * Binds one feed of a picture grid: it shows a single picture with a like-count line, and keeps
 * the grid's SwitchType for callers to read through getSwitchType.
 */
package com.braritro.market.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.braritro.market.R;
import com.braritro.market.event.SwitchType;
import com.braritro.market.imageloader.ImageLoader;
import com.braritro.market.model.Feed;

/**
 * A picture of the picture grids: the feed's first picture with its like count, in the grid of
 * the chosen picture type.
 */
public class WallpaperViewHolder extends GenericBindHolder<ViewDataBinding, Feed> {

    private final SwitchType mSwitchType;
    private final ImageView mPictureView;
    private final TextView mInfoView;

    public WallpaperViewHolder(SwitchType switchType, View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
        mSwitchType = switchType;
        mPictureView = itemView.findViewById(R.id.picture_view);
        mInfoView = itemView.findViewById(R.id.picture_info_view);
    }

    public SwitchType getSwitchType() {
        return mSwitchType;
    }

    @Override
    public void bindData(Feed feed) {
        // Uses the first entry of the picture array. When the array is null or empty it falls back
        // to the single pic field, so a feed with pictures [a, b] shows a.
        String picture = feed.getPicArray() == null || feed.getPicArray().isEmpty() ? feed.getPic() : feed.getPicArray().get(0);
        ImageLoader.getInstance().displayImage(getContext(), picture, mPictureView, R.drawable.ic_image_placeholder_64dp);
        // The like count fills the str_picture_info string.
        mInfoView.setText(getContext().getString(R.string.str_picture_info, feed.getLikeNum()));
    }
}
