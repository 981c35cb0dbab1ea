package com.braritro.market.component;

import android.content.Context;

import com.braritro.market.binding.ContextBindingComponent;

/** The binding component of the album page (its pictures load for the page's context). */
public class AlbumViewModel extends ContextBindingComponent {
    public AlbumViewModel(Context context) {
        super(context);
    }
}
