package com.braritro.market.binding;

import android.content.Context;

import androidx.databinding.DataBindingComponent;

/** The binding component of views shown outside a fragment, in an activity or a dialog. */
public class ContextBindingComponent implements DataBindingComponent {
    private final Context mContext;

    public ContextBindingComponent(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
