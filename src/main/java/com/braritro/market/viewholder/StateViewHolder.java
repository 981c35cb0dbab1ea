package com.braritro.market.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.event.Event;
import com.braritro.market.model.MobileApp;

/**
 * A row of an app whose state (download, install) events change it.
 */
public abstract class StateViewHolder extends BindingViewHolder {

    public StateViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
    }

    /** Handles an app state event; answers whether it was this row's. */
    public abstract boolean onStateEventChange(Event event);

    /** Whether the event is about the app. */
    protected boolean isEventBelongTo(Event event, MobileApp app) {
        return event != null && app != null && app.getPackageName() != null
                && app.getPackageName().equals(event.getPackageName());
    }
}
