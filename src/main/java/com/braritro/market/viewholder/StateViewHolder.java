package com.braritro.market.viewholder;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.event.Event;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Extra;
import com.braritro.market.model.MobileApp;
import com.braritro.market.model.ServiceApp;

import event.BusEvent;
import event.DownloadStateEvent;

/**
 * A row of an app whose state (download, install) events change it.
 */
public abstract class StateViewHolder extends BindingViewHolder {

    public StateViewHolder(View itemView, DataBindingComponent component, OnItemClickListener listener) {
        super(itemView, component, listener);
    }

    /** Handles an app state event; answers whether it was this row's (a row that shows no app's state takes none). */
    public boolean onStateEventChange(Event event) {
        return false;
    }

    public DataBindingComponent bindingComponent() {
        return getComponent();
    }

    /** Whether the bus event is about the app of the key (its package name): a download of it. */
    public static boolean dispatchEvent(BusEvent event, String key) {
        if (!(event instanceof DownloadStateEvent) || key == null) return false;
        Extra extra = ((DownloadStateEvent) event).getDownloadState().getExtra();
        return extra != null && key.equals(extra.getString("PACKAGE_NAME"));
    }

    /** A card takes the bus events about its app: it binds the app again. */
    protected boolean handleCardEvent(BusEvent event, Entity entity) {
        String key = entity instanceof ServiceApp ? ((ServiceApp) entity).getPackageName() : null;
        if (!dispatchEvent(event, key)) return false;
        bindData(entity);
        return true;
    }

    /** Whether the event is about the app. */
    protected boolean isEventBelongTo(Event event, MobileApp app) {
        return event != null && app != null && app.getPackageName() != null
                && app.getPackageName().equals(event.getPackageName());
    }
}
