package com.braritro.market.viewholder;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.R;
import com.braritro.market.model.Entity;
import com.braritro.market.model.EntityCard;

import java.util.ArrayList;
import java.util.List;

/**
 * A card of short texts (a docListCard) that shows its entities' titles one after another, turning
 * every few seconds while its animation runs; a tap opens the shown entity's url.
 */
public class DocMarqueeCardViewHolder extends BindingViewHolder {

    public static final int LAYOUT_ID = R.layout.item_marquee_card;
    private static final long INTERVAL = 3000L;

    private final TextSwitcher mSwitcher;
    private final List<Entity> mEntities = new ArrayList<>();
    private int mIndex;
    private boolean mRunning;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mEntities.size() < 2) return;
            mIndex = (mIndex + 1) % mEntities.size();
            mSwitcher.setText(mEntities.get(mIndex).getTitle());
            mSwitcher.postDelayed(this, INTERVAL);
        }
    };

    public DocMarqueeCardViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
        mSwitcher = (TextSwitcher) itemView;
        mSwitcher.setFactory(() -> new TextView(itemView.getContext()));
        itemView.setOnClickListener(v -> {
            if (mIndex < mEntities.size()) {
                com.braritro.market.manager.ActionManagerCompat.openUrl(getContext(), mEntities.get(mIndex).getUrl());
            }
        });
    }

    @Override
    public void bindData(Object data) {
        stopAnimation();
        mEntities.clear();
        List<Entity> entities = ((EntityCard) data).getEntities();
        if (entities != null) mEntities.addAll(entities);
        mIndex = 0;
        mSwitcher.setCurrentText(mEntities.isEmpty() ? null : mEntities.get(0).getTitle());
        startAnimation();
    }

    /** Starts turning the texts (when the card is shown). */
    public void startAnimation() {
        if (mRunning) return;
        mRunning = true;
        mSwitcher.postDelayed(mNext, INTERVAL);
    }

    /** Stops turning the texts (the page is hidden or paused). */
    public void stopAnimation() {
        mRunning = false;
        mSwitcher.removeCallbacks(mNext);
    }
}
