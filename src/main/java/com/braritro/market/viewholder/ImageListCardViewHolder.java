/*
 * Shows one entity of a bound EntityCard at a time. While running, it moves to the next entity
 * every INTERVAL through a Runnable posted on the item view. show, the Runnable and the click
 * listener all use mIndex, so a tap opens whichever entity is on screen. bindData stops any
 * running cycle, shows the first entity and starts again. startAnimation and stopAnimation let
 * callers pause and resume.
 */
package com.braritro.market.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.bumptech.glide.Glide;
import com.braritro.market.R;
import com.braritro.market.model.Entity;
import com.braritro.market.model.EntityCard;

import java.util.Collections;
import java.util.List;

/**
 * A card of pictures (an imageListCard) that shows its entities' pictures and titles one after
 * another while its animation runs, like a banner; a tap opens the shown entity's url.
 */
public class ImageListCardViewHolder extends BindingViewHolder {

    public static final int LAYOUT_ID = R.layout.item_image_list_card;
    /**
     * Milliseconds between two pictures.
     */
    private static final long INTERVAL = 4000L;

    private final ImageView mImageView;
    private final TextView mTitleView;
    private EntityCard mEntity;
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            List<Entity> entities = entities();
            // Returns without reposting once stopped, or when the card has fewer than two
            // entities.
            if (!mRunning || entities.size() < 2) return;
            // The index wraps around: with three entities, index 2 goes to 0.
            show((mIndex + 1) % entities.size());
            // The Runnable reposts itself, so at most one run is pending as long as startAnimation
            // guards against a second post.
            itemView.postDelayed(this, INTERVAL);
        }
    };

    public ImageListCardViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
        mImageView = itemView.findViewById(R.id.image_view);
        mTitleView = itemView.findViewById(R.id.title_view);
        itemView.setOnClickListener(v -> {
            // Guards against an empty or missing entity list, where mIndex is 0 but there is no
            // entity.
            if (mIndex < entities().size()) {
                com.braritro.market.manager.ActionManagerCompat.openUrl(getContext(), entities().get(mIndex).getUrl());
            }
        });
    }

    /** The card bound last. */
    public EntityCard getEntity() {
        return mEntity;
    }

    private List<Entity> entities() {
        return mEntity == null || mEntity.getEntities() == null ? Collections.<Entity>emptyList() : mEntity.getEntities();
    }

    @Override
    public void bindData(Object data) {
        // Cancels the pending run of the previous card before the new card replaces mEntity, then
        // starts a fresh cycle from index 0.
        stopAnimation();
        mEntity = (EntityCard) data;
        show(0);
        startAnimation();
    }

    private void show(int index) {
        mIndex = index;
        List<Entity> entities = entities();
        // mIndex is recorded before this check. An out-of-range index leaves the views as they
        // were.
        if (index >= entities.size()) return;
        Entity entity = entities.get(index);
        mTitleView.setText(entity.getTitle());
        Glide.with(mImageView).load(entity.getPic()).into(mImageView);
    }

    /** Starts turning the pictures (when the card is shown). */
    public void startAnimation() {
        // Without this guard a second copy of mNext would be posted and the pictures would turn
        // twice as often.
        if (mRunning) return;
        mRunning = true;
        itemView.postDelayed(mNext, INTERVAL);
    }

    /** Stops turning the pictures. */
    public void stopAnimation() {
        // Clearing the flag also stops a run that has already started from reposting itself.
        mRunning = false;
        itemView.removeCallbacks(mNext);
    }
}
