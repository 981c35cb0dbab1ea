package com.braritro.market.binding;

import android.app.Activity;

/**
 * The binding component of the album editor's views.
 */
public class AlbumDetailDataModel extends ContextBindingComponent {

    public AlbumDetailDataModel(Activity activity) {
        super(activity);
    }
}
